/*
 * Fills in the shared title bar of an activity's layout: it sets the title text and makes top_back
 * finish the activity. Call it after setContentView.
 */
package com.raldeno.mall;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The title bar the screens share: the title, and top_back closing the screen.
 */
public class TitleBar {

	public static void init(final Activity activity, String title) {
		((TextView) activity.findViewById(R.id.top_title)).setText(title);
		ImageView back = (ImageView) activity.findViewById(R.id.top_back);
		back.setImageResource(R.drawable.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// finish closes only this activity and returns to the one below it.
				activity.finish();
			}
		});
	}
}
