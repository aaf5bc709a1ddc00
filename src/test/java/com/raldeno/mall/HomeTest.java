/*
 * Opens MainActivity against the test server before every test and waits until the home tab has
 * loaded all four of its parts. The tests then check what the banners, categories, promotions and
 * best-goods list show, that the countdown threads stop at zero and end when the screen closes,
 * and which screen or extra each tap starts. Started screens are taken from Robolectric's queue
 * one at a time, so each assertion pairs with the tap just before it.
 */
package com.raldeno.mall;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeno.http.PublicRequest;
import com.raldeno.mall.fragment.Fragment_home;
import com.raldeno.mall.home.CategoryActivity;
import com.raldeno.mall.home.GoodsDetailActivity;
import com.raldeno.mall.home.PromoteMoreActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab as MainActivity shows it, and where its taps lead. */
public class HomeTest extends MallTestBase {
	private Activity activity;
	private ViewGroup promotions;
	private GridView categories;
	private ListView best;

	@Before
	public void openHome() throws Exception {
		// JUnit runs the superclass's @Before methods first, so the server is already up when this
		// opens. The second call, in the countdown test, replaces all four fields with the new
		// screen's views.
		activity = open(MainActivity.class, null);
		promotions = activity.findViewById(R.id.home_gridview_promote);
		categories = activity.findViewById(R.id.home_gridview_cat);
		best = activity.findViewById(R.id.home_listview_best);
		ViewPager pager = activity.findViewById(R.id.vp);
		// The counts come from the server's data: eight category cells, three promotions added as
		// plain children rather than through an adapter, and three best goods. Waiting on all of
		// them keeps the tests from reading views that are only half loaded.
		waitFor(() -> pager.getAdapter() != null && categories.getCount() == 8 && promotions.getChildCount() == 3
				&& best.getCount() == 3);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsBannersCategoriesPromotionsAndBestGoods() {
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.vp)).getAdapter().getCount());
		assertEquals(3, ((ViewGroup) activity.findViewById(R.id.indicator)).getChildCount());
		assertEquals("女装", text(categories.getAdapter().getView(0, null, categories), R.id.item_hometype_name));
		assertEquals("更多", text(categories.getAdapter().getView(7, null, categories), R.id.item_hometype_name));
		View first = promotions.getChildAt(0);
		assertEquals("碎花连衣裙", text(first, R.id.item_homepromote_title));
		assertEquals("￥99.00", text(first, R.id.item_homepromote_price));
		assertEquals("￥129.00", text(first, R.id.item_homepromote_shop));
		// 90061 s is 1 day plus 3661 s, so the label starts at 01天01:01:01. Allowing minutes 00 or
		// 01 keeps the check true for about 62 seconds of ticking.
		assertTrue(text(first, R.id.item_homepromote_shi).matches("01天01:0[01]:\\d\\d")); // ends in 90061 s
		// The third promotion shows the ended text rather than a zero countdown.
		assertEquals("时间已到", text(promotions.getChildAt(2), R.id.item_homepromote_shi));
		assertEquals("坚果礼盒", text(best.getAdapter().getView(2, null, best), R.id.item_homebest_name));
	}

	@Test
	public void countdownsStopAtZeroAndEndWithTheScreen() throws Exception {
		assertTrue(homeThreads() >= 3); // two promotion countdowns and the banner auto-scroll
		// Closing the screen must end every home-tab thread, or the threads would keep posting to
		// a destroyed screen.
		closeScreens();
		waitFor(() -> homeThreads() == 0);

		// Goods 2 is the second promotion. Its end is set four seconds from now, inside the
		// ten-second bound of the wait below, so its thread can finish while the other countdown
		// and the banner thread keep running.
		server.setPromoteEnd("2", System.currentTimeMillis() / 1000 + 4);
		openHome();
		waitFor(() -> homeThreads() == 2); // goods 2's countdown has run out
		assertEquals("00天00:00:00", text(promotions.getChildAt(1), R.id.item_homepromote_shi));
	}

	/** Live threads running the home tab's code. */
	private static long homeThreads() {
		// Matching by prefix also counts nested and anonymous classes of Fragment_home, whose
		// names start with the same text followed by '$'.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(Fragment_home.class.getName()))).count();
	}

	/**
	 * Takes the next started screen off Robolectric's queue, or null when none is left, so each
	 * call sees only the latest tap.
	 */
	private Intent next() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void tapsOpenTheirScreens() {
		// Position 2 carries category id 3. Position 7, the last cell, starts the category screen
		// with no cat_id at all.
		categories.performItemClick(null, 2, 2);
		Intent intent = next();
		assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", intent.getStringExtra("cat_id"));
		categories.performItemClick(null, 7, 7);
		intent = next();
		assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
		assertFalse(intent.hasExtra("cat_id"));

		promotions.getChildAt(1).performClick();
		intent = next();
		assertEquals(GoodsDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("goods_id"));
		best.performItemClick(null, 1, 1);
		assertEquals("3", next().getStringExtra("goods_id"));

		activity.findViewById(R.id.home_promote_more).performClick();
		assertEquals(PromoteMoreActivity.class.getName(), next().getComponent().getClassName());
		activity.findViewById(R.id.top_rigth).performClick();
		assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void bannerLinkRules() {
		ViewPager pager = activity.findViewById(R.id.vp);
		// Jumping without smooth scroll makes the banner current at once, before the click. Banner
		// 0 leads to goods 3, banner 1 to a page on the server, and banner 2 to no screen.
		pager.setCurrentItem(0, false);
		pager.getChildAt(0).performClick();
		Intent intent = next();
		assertEquals(GoodsDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", intent.getStringExtra("goods_id"));

		pager.setCurrentItem(1, false);
		pager.getChildAt(0).performClick();
		intent = next();
		assertEquals(WebLinkActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(PublicRequest.URL + "page/sale.html", intent.getStringExtra("web"));

		pager.setCurrentItem(2, false);
		pager.getChildAt(0).performClick();
		assertNull(next());
	}
}
