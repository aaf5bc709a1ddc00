/*
 * Shows the coupons a user can receive, one row each, with a button whose text is the coupon's
 * status. The title and the condition line depend on type_id. Pressing the button calls
 * CouponsListActivity.ReceiveCoupon with the row's position, so the activity's list and this
 * adapter's list must stay in the same order.
 */
package com.raldeno.mall.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.raldeno.mall.R;
import com.raldeno.mall.entity.Coupon;
import com.raldeno.mall.me.CouponsListActivity;

import java.util.ArrayList;

/**
 * 领取优惠券Adapter: the rows MyCouponAdapter shows, with a receive button.
 */
public class CouponAdapter extends BaseAdapter {
	private CouponsListActivity activity;
	private ArrayList<Coupon> mList;
	private LayoutInflater mInflater;

	public CouponAdapter(CouponsListActivity activity, ArrayList<Coupon> list) {
		this.activity = activity;
		mList = list;
		mInflater = LayoutInflater.from(activity);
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated every time and convertView is ignored, so on each row the content
		// line starts from the layout's own visibility.
		View view = mInflater.inflate(R.layout.list_item_coupon, null);
		TextView name = (TextView) view.findViewById(R.id.item_coupon_name);
		TextView content = (TextView) view.findViewById(R.id.item_coupon_content);
		Button ling = (Button) view.findViewById(R.id.item_coupon_ling);
		Coupon coupon = mList.get(position);
		// type_id must not be null; values other than 1, 2 and 3 leave the name as the layout has
		// it.
		if (coupon.getType_id().equals("1")) {
			name.setText(coupon.getType_money() + "元抵用券");
		} else if (coupon.getType_id().equals("2")) {
			name.setText(coupon.getType_money() + "元抵用券");
			content.setVisibility(View.VISIBLE);
			content.setText("满" + coupon.getUse_amount() + "元可用");
		} else if (coupon.getType_id().equals("3")) {
			// The discount is in tenths: 85 becomes 8.5, and 80 shows as 8.0.
			name.setText(coupon.getCoupons_discount() / 10.0 + "折折扣券");
			content.setVisibility(View.VISIBLE);
			content.setText("满" + coupon.getBuy_number() + "件可用");
		}
		ling.setText(coupon.getCoupons_status());
		ling.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// position is final, so each button keeps its own row number.
				activity.ReceiveCoupon(position);
			}
		});
		return view;
	}
}
