/*
 * Turns a list of Coupon objects into list rows: getView inflates a new coupon row for each
 * position, picks the title and usage-condition text from the coupon's type id, and writes the
 * coupon status onto a button that is set to gone. The adapter reads the list reference it was
 * given, so its count follows that list's current size.
 */
package com.raldeno.mall.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.raldeno.loader.ImageLoader;
import com.raldeno.mall.R;
import com.raldeno.mall.entity.Coupon;
import com.raldeno.mall.me.MyCouponsListActivity;

import java.util.ArrayList;

/**
 * 我的优惠券Adapter
 * 
 */
public class MyCouponAdapter extends BaseAdapter {
	private MyCouponsListActivity activity;
	private ImageLoader mImageLoader;
	private ArrayList<Coupon> mList;
	private LayoutInflater mInflater;
	private ViewHolder viewHolder;
	public MyCouponAdapter(MyCouponsListActivity activity,
			ArrayList<Coupon> list) {
		mList = list;
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		mImageLoader = new ImageLoader(activity);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated for every position
		View view = mInflater.inflate(R.layout.list_item_coupon, null);
		// The holder is rebuilt on every call and stored in the shared field, so after each call
		// it refers only to the row just built.
		viewHolder = new ViewHolder();
		viewHolder.mName = (TextView) view
				.findViewById(R.id.item_coupon_name);
		viewHolder.mContent = (TextView) view
				.findViewById(R.id.item_coupon_content);
		viewHolder.mLingQu = (Button) view
				.findViewById(R.id.item_coupon_ling);
		// The status button is hidden on every row, though its text is still set below.
		viewHolder.mLingQu.setVisibility(View.GONE);
		
		Coupon coupon = mList.get(position);
		// Type ids other than 1, 2 and 3 leave the title and condition text as the layout gives
		// them; a null type id throws here.
		if (coupon.getType_id().equals("1")) {
			viewHolder.mName.setText(coupon.getType_money()+"元抵用券");
		} else if (coupon.getType_id().equals("2")) {
			viewHolder.mName.setText(coupon.getType_money()+"元抵用券");
			viewHolder.mContent.setVisibility(View.VISIBLE);
			viewHolder.mContent.setText("满"+coupon.getUse_amount()+"元可用");
		} else if (coupon.getType_id().equals("3")) {
			// Type 3 shows the discount divided by ten, so a discount of 85 reads as 8.5折.
			viewHolder.mName.setText(coupon.getCoupons_discount()/10.0+"折折扣券");
			viewHolder.mContent.setVisibility(View.VISIBLE);
			viewHolder.mContent.setText("满"+coupon.getBuy_number()+"件可用");
			 
		}
		viewHolder.mLingQu.setText(coupon.getCoupons_status());
		return view;
	}

	class ViewHolder {

		TextView mName, mContent;
		Button mLingQu;
	}

}
