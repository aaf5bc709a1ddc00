/*
 * Lists goods rows with a picture, the name and both prices, reusing row views. Each adapter owns
 * an ImageLoader, whose shared cache and per-view URL record let a recycled row drop a download
 * meant for the goods it showed before.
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
import com.raldeno.mall.entity.HomeBest;

import java.util.ArrayList;

/**
 * 商品行：picture, name, shop price and market price.
 */
public class HomeBestAdapter extends BaseAdapter {
	private ArrayList<HomeBest> mList;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;

	public HomeBestAdapter(Context context, ArrayList<HomeBest> list) {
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
			convertView = mInflater.inflate(R.layout.list_item_home, null);
		HomeBest goods = mList.get(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.item_homebest_img);
		// The placeholder is set first, so a reused row never shows the previous goods' picture
		// while this one loads.
		img.setImageResource(R.drawable.ic_launcher);
		mImageLoader.DisplayImage(goods.getGoods_thumb(), img);
		((TextView) convertView.findViewById(R.id.item_homebest_name)).setText(goods.getGoods_name());
		((TextView) convertView.findViewById(R.id.item_homebest_shop)).setText("￥" + goods.getShop_price());
		((TextView) convertView.findViewById(R.id.item_homebest_market)).setText("￥" + goods.getMarket_price());
		return convertView;
	}
}
