/*
 * Shows each Regions entry as a city row holding its name, reusing any recycled row view that the
 * list passes in.
 */
package com.raldeno.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.mall.R;
import com.raldeno.mall.entity.Regions;

import java.util.ArrayList;

public class RegionAdapter extends BaseAdapter {
	private ArrayList<Regions> mRegions;
	private LayoutInflater mInflater;

	public RegionAdapter(Context context, ArrayList<Regions> regions) {
		mRegions = regions;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list counts as empty.
		return mRegions != null ? mRegions.size() : 0;
	}

	public Object getItem(int position) {
		// With a non-null list, a position outside its range throws from get rather than returning
		// null.
		return mRegions != null ? mRegions.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation happens only when there is no recycled row to reuse; a reused row just has its
		// name text overwritten.
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.list_item_city, null);
		TextView name = (TextView) convertView.findViewById(R.id.city_item_name);
		Regions bean = mRegions.get(position);
		name.setText(bean.getName());
		return convertView;
	}
}
