/*
 * Tests the coupon screens against the stub mall server, with a user signed in before each test.
 * rows and row read the screen's own adapter and inflate a fresh row to read one TextView, so they
 * work whether or not the list has been laid out. Receiving a coupon is checked both on screen and
 * through server.received. rowTextPerCouponType checks the name and condition text of both
 * adapters without any server.
 */
package com.raldeno.mall;

import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.http.PublicRequest;
import com.raldeno.mall.adapter.CouponAdapter;
import com.raldeno.mall.adapter.MyCouponAdapter;
import com.raldeno.mall.entity.Coupon;
import com.raldeno.mall.me.CouponsListActivity;
import com.raldeno.mall.me.MyCouponsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** Coupons to receive, and the user's own coupons. */
public class CouponsTest extends MallTestBase {

	@Before
	public void user() {
		signIn("13800000000");
	}

	/** The adapter the screen set, without the pull-to-refresh header and footer. */
	private static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// The pull-to-refresh list wraps the screen's adapter in HeaderViewListAdapter, whose
		// count includes header and footer rows; unwrapping gives the coupon count alone.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static String row(ListView list, int position, int id) {
		View view = rows(list).getView(position, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void listSwitchTypeReceiveAndReload() throws Exception {
		CouponsListActivity activity = open(CouponsListActivity.class, null);
		PullToRefreshListView refresh = activity.findViewById(R.id.coupon_list_lv);
		ListView list = refresh.getRefreshableView();
		// The default type lists two coupons; pressing row 1's button turns only that row to 已领取.
		waitFor(() -> rows(list).getCount() == 2);
		assertEquals("10元抵用券", row(list, 0, R.id.item_coupon_name));
		rows(list).getView(1, null, list).findViewById(R.id.item_coupon_ling).performClick();
		waitForToast("领取成功");
		waitFor(() -> row(list, 1, R.id.item_coupon_ling).equals("已领取"));
		assertEquals("领取", row(list, 0, R.id.item_coupon_ling));

		// Switching to the zhe type reloads the list with its single coupon.
		activity.findViewById(R.id.coupon_list_zhe).performClick();
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals("8.5折折扣券", row(list, 0, R.id.item_coupon_name));
		rows(list).getView(0, null, list).findViewById(R.id.item_coupon_ling).performClick();
		waitForToast("领取成功");
		waitFor(() -> row(list, 0, R.id.item_coupon_ling).equals("已领取"));
		ShadowToast.reset();
		rows(list).getView(0, null, list).findViewById(R.id.item_coupon_ling).performClick();
		// A second press on a received coupon is refused by the server with this toast.
		waitForToast("您已领取过该优惠券");

		activity.findViewById(R.id.coupon_list_tongyong).performClick();
		waitFor(() -> rows(list).getCount() == 2 && row(list, 0, R.id.item_coupon_ling).equals("领取"));
		// another device receives the first coupon; pulling up shows it
		new PublicRequest(new Handler()).CouponReceive(activity, "1", "1");
		waitFor(() -> server.received("1").contains("1"));
		// Still 领取, because the list does not reload by itself.
		assertEquals("领取", row(list, 0, R.id.item_coupon_ling));
		pullUp(refresh);
		waitFor(() -> row(list, 0, R.id.item_coupon_ling).equals("已领取"));
	}

	/** A finger dragging the list up past its end, then letting go. */
	private static void pullUp(View view) {
		long time = SystemClock.uptimeMillis();
		// The drag starts mid-view and moves 40 px up every 20 ms for ten steps, 400 px in all,
		// then lifts at y - 400.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 250, MotionEvent.ACTION_UP, x, y - 400, 0));
	}

	@Test
	public void emptyTypeShowsTheNonePanel() throws Exception {
		CouponsListActivity activity = open(CouponsListActivity.class, null);
		View none = activity.findViewById(R.id.none_msg);
		waitFor(() -> rows(((PullToRefreshListView) activity.findViewById(R.id.coupon_list_lv)).getRefreshableView())
				.getCount() == 2);
		// The song type has no coupons, so the none panel shows and the list hides.
		activity.findViewById(R.id.coupon_list_song).performClick();
		waitFor(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.coupon_list_lv).getVisibility());
	}

	@Test
	public void myCouponsShowsWhatTheUserReceived() throws Exception {
		MyCouponsListActivity empty = open(MyCouponsListActivity.class, null);
		// The user starts with no coupons, so the empty screen comes first. Coupon 3 is then
		// received behind the screen's back, and a new screen is opened to load it.
		waitFor(() -> empty.findViewById(R.id.none_msg).getVisibility() == View.VISIBLE);
		new PublicRequest(new Handler()).CouponReceive(empty, "1", "3");
		waitFor(() -> server.received("1").contains("3"));
		MyCouponsListActivity activity = open(MyCouponsListActivity.class, null);
		ListView list = activity.findViewById(R.id.coupon_list_lv);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getCount());
		assertEquals("8.5折折扣券", row(list, 0, R.id.item_coupon_name));
		assertEquals("满2件可用", row(list, 0, R.id.item_coupon_content));
	}

	@Test
	public void rowTextPerCouponType() {
		Gson gson = new Gson();
		ArrayList<Coupon> coupons = new ArrayList<Coupon>();
		for (String json : new String[] { "{type_id:'1',type_money:'10',coupons_status:'领取'}",
				"{type_id:'2',type_money:'30',use_amount:'200'}", "{type_id:'3',coupons_discount:85,buy_number:'2'}",
				"{type_id:'4',type_money:'5'}" })
			coupons.add(gson.fromJson(json, Coupon.class));
		// Per row: type 1 with money 10 gives 10元抵用券 and no condition; type 2 adds 满200元可用 from
		// use_amount. Type 3 turns coupons_discount 85 into 8.5折 and buy_number 2 into 满2件可用. Type
		// 4 shows nothing in either view.
		String[][] expected = { { "10元抵用券", "" }, { "30元抵用券", "满200元可用" }, { "8.5折折扣券", "满2件可用" }, { "", "" } };
		// The activities are only built, never created; the adapters need just a Context to
		// inflate rows.
		CouponsListActivity receive = Robolectric.buildActivity(CouponsListActivity.class).get();
		MyCouponsListActivity mine = Robolectric.buildActivity(MyCouponsListActivity.class).get();
		ListView parent = new ListView(receive);
		for (android.widget.BaseAdapter adapter : new android.widget.BaseAdapter[] {
				new CouponAdapter(receive, coupons), new MyCouponAdapter(mine, coupons) }) {
			for (int i = 0; i < coupons.size(); i++) {
				View row = adapter.getView(i, null, parent);
				TextView content = row.findViewById(R.id.item_coupon_content);
				assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.item_coupon_name)).getText().toString());
				// A hidden content view counts as empty text, so both adapters must agree on what
				// is shown, not on hidden text.
				assertEquals(expected[i][1], content.getVisibility() == View.VISIBLE ? content.getText().toString() : "");
			}
		}
	}
}
