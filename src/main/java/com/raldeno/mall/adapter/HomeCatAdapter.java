/*
 * Fills the home category grid, reusing cells. A HomeCat with a null cat_id becomes the 更多 cell
 * with a fixed icon; any other shows its name and a downloaded picture.
 */
package com.raldeno.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.loader.ImageLoader;
import com.raldeno.mall.R;
import com.raldeno.mall.entity.HomeCat;

import java.util.ArrayList;

/**
 * 首页分类格子；the empty HomeCat (no cat_id) is the "more" cell.
 */
public class HomeCatAdapter extends BaseAdapter {
	private ArrayList<HomeCat> mList;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;

	public HomeCatAdapter(Context context, ArrayList<HomeCat> list) {
		mList = list;
		mInflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);
	}

	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.grid_item_hometype, null);
		ImageView img = (ImageView) convertView.findViewById(R.id.item_hometype_img);
		TextView name = (TextView) convertView.findViewById(R.id.item_hometype_name);
		HomeCat cat = mList.get(position);
		// Both branches set the picture and the name, because a reused cell may still hold the
		// other kind's content.
		if (cat.getCat_id() == null) {
			img.setImageResource(R.drawable.more);
			name.setText("更多");
		} else {
			// The placeholder stays until the download arrives.
			img.setImageResource(R.drawable.ic_launcher);
			mImageLoader.DisplayImage(cat.getCat_img(), img);
			name.setText(cat.getCat_name());
		}
		return convertView;
	}
}
