/*
 * Opens the return screen with an order id and a goods list built from JSON, then selects goods,
 * return type and account by tapping the screen's rows. Each test checks either the toast for the
 * first missing field or the request the server records. The user signed in here owns order 1 but
 * not order 2, which lets the last test reach the server's refusal.
 */
package com.raldeno.mall;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldeno.mall.entity.OrderGoods;
import com.raldeno.mall.me.OrderBackActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A return or exchange request for one order. */
public class OrderBackTest extends MallTestBase {
	private OrderBackActivity activity;
	private ListView goods;

	@Before
	public void user() {
		// Runs after the base class has started the server, which signIn needs.
		signIn("13800000000");
	}

	private void open(String orderId, String goodsJson) {
		ArrayList<OrderGoods> list = new Gson().fromJson(goodsJson, new TypeToken<ArrayList<OrderGoods>>() {
		}.getType());
		Intent intent = new Intent().putExtra("order_id", orderId).putExtra("goodslist", list);
		activity = open(OrderBackActivity.class, intent);
		goods = activity.findViewById(R.id.orderback_goods_lv);
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private String submit() {
		// Resetting first makes the result null when the tap shows no toast, instead of returning
		// an older one.
		ShadowToast.reset();
		activity.findViewById(R.id.orderback_submit).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private int tick(int position) {
		// The row is built anew with no view to reuse, so the tick reflects the checked state held
		// behind the list, not a recycled view.
		return shadowOf(((ImageView) goods.getAdapter().getView(position, null, goods)
				.findViewById(R.id.orderback_check)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pickTwoGoodsFillAndSubmit() throws Exception {
		open("1", "[{goods_id:'1',goods_name:'碎花连衣裙'},{goods_id:'2',goods_name:'休闲衬衫'},{goods_id:'5',goods_name:'坚果礼盒'}]");
		// Tapping goods 5 before goods 1 sends goods_id as 5,1, because the request keeps the
		// order of the taps.
		goods.performItemClick(null, 2, 2);
		goods.performItemClick(null, 0, 0);
		assertEquals(R.drawable.gouxuan_true, tick(0));
		assertEquals(R.drawable.gouxuan_false, tick(1));
		// Row 102 gives case_id 2 and row 202 gives pay_id 2 in the recorded request.
		activity.findViewById(R.id.orderback_line102).performClick();
		type(R.id.orderback_reason, "尺码不合适");
		type(R.id.orderback_tel, "13800000000");
		activity.findViewById(R.id.orderback_line202).performClick();
		type(R.id.orderback_banknumber, "6222000011112222");
		type(R.id.orderback_bankplace, "工商银行厦门分行");
		submit();
		// The screen finishes only after a successful reply, and the toast then carries the
		// server's message.
		waitFor(activity::isFinishing);
		assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
		Map<String, String> request = server.orderBacks().get(0);
		assertEquals("5,1", request.get("goods_id"));
		assertEquals("2", request.get("case_id"));
		assertEquals("2", request.get("pay_id"));
		assertEquals("工商银行厦门分行", request.get("bank_place"));
	}

	@Test
	public void eachFieldIsCheckedInOrder() {
		open("1", "[{goods_id:'1',goods_name:'碎花连衣裙'}]");
		// Each submit stops at the first field still missing, so filling the fields one at a time
		// walks through the checks in order.
		assertEquals("请选择退换商品", submit());
		goods.performItemClick(null, 0, 0);
		goods.performItemClick(null, 0, 0); // a second tap takes it back
		assertEquals(R.drawable.gouxuan_false, tick(0));
		assertEquals("请选择退换商品", submit());
		goods.performItemClick(null, 0, 0);
		assertEquals("请选择退换类型", submit());
		activity.findViewById(R.id.orderback_line101).performClick();
		assertEquals("请填写退换原因", submit());
		type(R.id.orderback_reason, "质量问题");
		assertEquals("请填写系电话", submit());
		type(R.id.orderback_tel, "13800000000");
		assertEquals("请选择退换账户", submit());
		activity.findViewById(R.id.orderback_line202).performClick();
		assertEquals("请填写退换账户", submit());
		type(R.id.orderback_banknumber, "6222000011112222");
		// Account row 202 also requires the branch field. Row 201, in the next test, reaches the
		// server without it.
		assertEquals("请填写开户行", submit());
		// None of these submits reached the server.
		assertTrue(server.orderBacks().isEmpty());
	}

	@Test
	public void anOrderOfAnotherUserIsRefused() throws Exception {
		// Order 2 belongs to another user, so the server refuses it even though all client checks
		// pass.
		open("2", "[{goods_id:'3',goods_name:'真皮手提包'}]");
		goods.performItemClick(null, 0, 0);
		activity.findViewById(R.id.orderback_line101).performClick();
		type(R.id.orderback_reason, "不想要了");
		type(R.id.orderback_tel, "13800000000");
		activity.findViewById(R.id.orderback_line201).performClick();
		type(R.id.orderback_banknumber, "alipay@example.com");
		submit();
		waitForToast("订单不存在");
		// A refusal leaves the screen open and records nothing.
		assertFalse(activity.isFinishing());
		assertTrue(server.orderBacks().isEmpty());
	}
}
