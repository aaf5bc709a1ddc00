/*
 * Drives NlBindCardActivity and NlPayActivity against the stub card service. bind fills and
 * submits the bind form and waits for its toast. pay opens the pay screen for an order of 4.35
 * with the given serial. submit types a PIN, clicks, and returns whatever toast is already there,
 * which covers checks made without the server. The tests then read server.cards for bound cards
 * and payments.
 */
package com.raldeno.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nl.pay.NlBindCardActivity;
import com.nl.pay.NlPayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding prepaid cards and paying an order with one, against the card service. */
public class CardPayTest extends MallTestBase {
	private static final String CARD = "6222021234567890123";
	private static final String CARD2 = "6222029876543210987";

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static void pickInDialog(int position) {
		// The same order_pay grid id serves both the id-type picker and the card picker, so this
		// works for either dialog.
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.order_pay);
		grid.performItemClick(null, position, position);
	}

	/** A finger's tap, which (unlike performClick) a view that is not clickable ignores. */
	private static void tap(View view) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Both events land at (1,1) inside the view, 50 ms apart, so they form a tap; idling the
		// looper then runs the click.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private NlBindCardActivity bind(String card) throws Exception {
		NlBindCardActivity activity = open(NlBindCardActivity.class, null);
		type(activity, R.id.bind_card, card);
		activity.findViewById(R.id.bind_idType).performClick();
		pickInDialog(0);
		type(activity, R.id.bind_idNum, "350203199001011234");
		type(activity, R.id.bind_name, "张三");
		// Resetting first makes the wait end on this submit's toast and not on one left by an
		// earlier bind.
		ShadowToast.reset();
		activity.findViewById(R.id.bind_submit).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return activity;
	}

	private NlPayActivity pay() {
		Intent intent = new Intent().putExtra("name", "订单").putExtra("amount", "4.35").putExtra("order_sn",
				"2026121500001");
		return open(NlPayActivity.class, intent);
	}

	private static String submit(NlPayActivity activity, String pin) {
		type(activity, R.id.password, pin);
		ShadowToast.reset();
		activity.findViewById(R.id.login_submit).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void bindThenTheSameCardAgain() throws Exception {
		signIn("13800000000");
		NlBindCardActivity first = bind(CARD);
		assertEquals("身份证", ((TextView) first.findViewById(R.id.bind_idType)).getText().toString());
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertTrue(first.isFinishing());
		NlBindCardActivity again = bind(CARD);
		assertEquals("您已绑定过此卡", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
		assertEquals(1, server.cards.cardsOf("13800000000").size());
	}

	@Test
	public void payChargesTheShownCardTheOrdersCents() throws Exception {
		signIn("13800000000");
		bind(CARD);
		bind(CARD2);
		server.cards.setPaid(CARD);
		NlPayActivity activity = pay();
		TextView card = activity.findViewById(R.id.card);
		waitFor(() -> card.getText().length() > 0);
		// The field first shows CARD masked: the first four and last four digits with eleven stars
		// between them, 4 + 11 + 4 = 19 characters.
		assertEquals("6222***********0123", card.getText().toString());
		tap(card);
		pickInDialog(1);
		assertEquals("6222***********0987", card.getText().toString());
		submit(activity, "123456");
		waitForToast("余额不足"); // the picked card is not funded
		assertFalse(activity.isFinishing());

		tap(card);
		pickInDialog(0);
		tap(card);
		// Cancelling keeps the earlier pick, so the field still holds CARD.
		ShadowDialog.getLatestDialog().cancel(); // closed without a pick
		assertEquals("6222***********0123", card.getText().toString());
		submit(activity, "123456");
		waitForToast("交易成功");
		assertTrue(activity.isFinishing());
		// The card service records card, amount in cents and order serial; 4.35 is charged as 435.
		assertEquals(List.of(CARD + "|435|2026121500001"), server.cards.payments());
		// The mall order is marked paid only after the card payment, so this waits and does not
		// assert at once.
		waitFor(() -> server.isPaid("2026121500001"));
	}

	@Test
	public void cardAndPinAreChecked() throws Exception {
		signIn("13800000000");
		bind(CARD);
		NlPayActivity activity = pay();
		TextView card = activity.findViewById(R.id.card);
		waitFor(() -> card.getText().length() > 0);
		String listed = card.getText().toString();
		type(activity, R.id.card, "");
		// Each of these checks runs on the device without a request, so the toast exists when
		// submit returns. The order is: card empty, card too short, PIN blank, and PIN shorter or
		// longer than six characters.
		assertEquals("请输入银行卡号", submit(activity, "123456"));
		type(activity, R.id.card, "6222");
		assertEquals("输入银行卡号有误", submit(activity, "123456"));
		type(activity, R.id.card, listed);
		assertEquals("请输入密码", submit(activity, " "));
		assertEquals("请输入正确密码", submit(activity, "12345"));
		assertEquals("请输入正确密码", submit(activity, "1234567"));
	}

	@Test
	public void noCardBoundOpensTheBindScreen() throws Exception {
		signIn("13800000000");
		NlPayActivity activity = pay();
		waitForToast("请先绑定卡");
		Dialog loading = ShadowDialog.getLatestDialog();
		tap(activity.findViewById(R.id.card)); // no list: the field stays unclickable
		// Had the tap opened a picker, the latest dialog would no longer be the loading dialog.
		assertEquals(loading, ShadowDialog.getLatestDialog());
		assertEquals(NlBindCardActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusedCardQueryClosesTheLoadingDialog() throws Exception {
		signIn("13700000000"); // no card account: the card service refuses the query
		pay();
		waitForToast("查询失败");
		// The loading dialog must be dismissed even when the card query fails.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void longPasswordIsCutToTheKeyOnBothScreens() throws Exception {
		signIn("13900000000"); // a 28-character password
		bind(CARD);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		TextView card = pay().findViewById(R.id.card);
		waitFor(() -> card.getText().length() > 0);
		// Both screens must derive the same key from the long password: a successful bind and a
		// card list that decodes to CARD's masked number show that they agree.
		assertEquals("6222***********0123", card.getText().toString());
	}
}
