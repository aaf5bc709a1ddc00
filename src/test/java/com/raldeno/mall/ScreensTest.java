/*
 * Opens each screen the home tab leads to with the extra it reads, waits for that screen's request
 * to the server to come back, and checks what it shows or the toast it raises. The base class
 * closes every screen opened here when the test ends, including the second screen some tests open.
 */
package com.raldeno.mall;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.raldeno.http.PublicRequest;
import com.raldeno.mall.entity.HomeBest;
import com.raldeno.mall.home.CategoryActivity;
import com.raldeno.mall.home.GoodsDetailActivity;
import com.raldeno.mall.home.PromoteMoreActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The five screens the home tab opens, each against the stub server. */
public class ScreensTest extends MallTestBase {

	/**
	 * A null extra gives an empty intent, the same as a screen opened without arguments receives.
	 */
	private <T extends Activity> T open(Class<T> type, String extra, String value) {
		Intent intent = new Intent();
		if (extra != null)
			intent.putExtra(extra, value);
		return open(type, intent);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void goodsDetailShowsTheGoods() throws Exception {
		GoodsDetailActivity activity = open(GoodsDetailActivity.class, "goods_id", "4");
		// The name appearing shows that the reply has been applied; the prices and brief are then
		// checked without further waiting.
		waitFor(() -> text(activity, R.id.goods_detail_name).equals("保湿面霜"));
		assertEquals("￥159.00", text(activity, R.id.goods_detail_shopprice));
		assertEquals("市场价：￥220.00", text(activity, R.id.goods_detail_marketprice));
		assertEquals("50ml 补水", text(activity, R.id.goods_detail_brief));

		// Goods 99 is not in the data, so the server fails the request and the screen shows the
		// server's message as a toast.
		open(GoodsDetailActivity.class, "goods_id", "99");
		waitForToast("商品不存在");
	}

	@Test
	public void categoryListsItsGoodsOrAll() throws Exception {
		AdapterView<?> list = open(CategoryActivity.class, "cat_id", "1").findViewById(R.id.goods_list_lv);
		waitFor(() -> list.getAdapter() != null);
		// Category 1 holds two goods; opening the screen without cat_id lists all eight.
		assertEquals(2, list.getCount());
		assertEquals("针织开衫", ((HomeBest) list.getItemAtPosition(1)).getGoods_name());
		AdapterView<?> all = open(CategoryActivity.class, null, null).findViewById(R.id.goods_list_lv);
		waitFor(() -> all.getAdapter() != null);
		assertEquals(8, all.getCount());
	}

	@Test
	public void promoteMoreShowsEveryPromotion() throws Exception {
		AdapterView<?> grid = open(PromoteMoreActivity.class, null, null).findViewById(R.id.promote_more_grid);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(4, grid.getCount());
		// Promotion rows are maps rather than entities; the fourth item's price key holds the
		// formatted price.
		assertEquals("￥129.00", ((HashMap<?, ?>) grid.getItemAtPosition(3)).get("price"));
	}

	@Test
	public void searchFindsNamesWithTheKeyword() throws Exception {
		SearchActivity activity = open(SearchActivity.class, null, null);
		// With the keyword empty, the toast is there without any waiting, so the check happens
		// before any request is sent.
		activity.findViewById(R.id.top_rigth).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.search_keyword)).setText("衬衫");
		activity.findViewById(R.id.top_rigth).performClick();
		AdapterView<?> list = activity.findViewById(R.id.search_lv);
		waitFor(() -> list.getAdapter() != null);
		// Only one goods name contains the keyword.
		assertEquals(1, list.getCount());
		assertEquals("休闲衬衫", ((HomeBest) list.getItemAtPosition(0)).getGoods_name());
	}

	@Test
	public void webLinkLoadsTheLink() {
		String link = PublicRequest.URL + "page/sale.html";
		WebLinkActivity activity = open(WebLinkActivity.class, "web", link);
		// The web view's last loaded address is the extra itself, unchanged.
		assertEquals(link, shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void failedRequestShowsItsMessage() throws Exception {
		// Stopping the server first makes the category request fail, and the screen reports the
		// failure as a toast starting with the network text.
		server.stop();
		open(CategoryActivity.class, "cat_id", "1");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络"));
	}
}
