/*
 * Starts the app: stores the screen width in pixels for other classes to read, and places the home
 * fragment in the fragment container.
 */
package com.raldeno.mall;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.raldeno.mall.fragment.Fragment_home;

/**
 * The launcher: records the screen width the home tab sizes itself by, then shows the home tab.
 */
public class MainActivity extends FragmentActivity {

	public static int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static and set on each create, so it reads 0 until this activity has run once.
		width = getResources().getDisplayMetrics().widthPixels;
		setContentView(R.layout.activity_main);
		// On re-creation the fragment manager restores the home fragment by itself; adding it
		// again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment, new Fragment_home()).commit();
		}
	}
}
