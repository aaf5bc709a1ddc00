/*
 * Uses a bare Activity as host for two helpers. The share call's chooser intent is read from
 * Robolectric's queue and unwrapped to the send intent inside it. RegionAdapter's rows are built
 * directly from a list parsed from JSON.
 */
package com.raldeno.mall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldeno.mall.adapter.RegionAdapter;
import com.raldeno.mall.entity.Regions;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing the app, and region rows. */
public class ShareAndRegionTest extends MallTestBase {

	@Test
	public void shareOpensTheChooserWithTextAndLink() {
		Activity activity = open(Activity.class, null);
		Shares.showShareIncome(activity);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, so the subject and text are
		// read from that inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("米淘", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith("米淘，大浪淘沙才能发现真正的精华"));
		assertTrue(text.endsWith("http://a.app.qq.com/o/simple.jsp?pkgname=com.raldeno.mall"));
	}

	@Test
	public void regionRowsShowTheirNames() {
		Activity activity = open(Activity.class, null);
		ArrayList<Regions> regions = new Gson().fromJson("[{name:'福建'},{name:'厦门'}]",
				new TypeToken<ArrayList<Regions>>() {
				}.getType());
		// The list need not be attached to a window, because getView builds the row on demand.
		ListView list = new ListView(activity);
		list.setAdapter(new RegionAdapter(activity, regions));
		assertEquals(2, list.getCount());
		// Position 1 is the second region, so its row must show that name.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("厦门", ((TextView) row.findViewById(R.id.city_item_name)).getText().toString());
	}
}
