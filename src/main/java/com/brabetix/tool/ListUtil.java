/*
 * Sizes a ListView or GridView that sits inside a scroll view to the full height of its content,
 * so the outer view does the scrolling. Both public methods build each row from the adapter,
 * measure it with rowHeight, add the caller's spacing, and write the total into the view's layout
 * params through setHeight.
 */
package com.brabetix.tool;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Gives a list or grid inside a scroll view the height of all its rows, so it shows whole.
 */
public class ListUtil {

	/** space: extra pixels under each row. */
	public static void setListViewHeightBasedOnChildren(ListView listView, int space) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh with no convertView, so this costs one getView per item;
			// e.g. 3 rows of 100 px with space 10 give 330.
			height += rowHeight(adapter, i, listView) + space;
		}
		// Dividers sit only between rows: 3 rows with 2 px dividers add 4, making 334, and an
		// empty adapter adds nothing.
		height += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		setHeight(listView, height);
	}

	/** Rows of columns cells, each row as tall as its first cell, plus space under each row. */
	public static void setGridViewHeightBasedOnChildren2(GridView gridView, int columns, int space) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null)
			return;
		int height = 0;
		// columns must be at least 1, since i advances by it; 7 items in 3 columns visit 0, 3 and
		// 6, giving 3 rows.
		for (int i = 0; i < adapter.getCount(); i += columns) {
			height += rowHeight(adapter, i, gridView) + space;
		}
		setHeight(gridView, height);
	}

	private static int rowHeight(ListAdapter adapter, int position, ViewGroup parent) {
		View item = adapter.getView(position, null, parent);
		// UNSPECIFIED in both directions lets the row report its natural size.
		item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return item.getMeasuredHeight();
	}

	private static void setHeight(View view, int height) {
		// The view must already have layout params, because they are changed in place;
		// setLayoutParams then asks for a new layout.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
	}
}
