/*
 * Lists card ID types by name, each with a mark chosen from its idCheck flag, reusing rows. The
 * adapter holds the caller's own list, so flipping idCheck on an item shows once the list redraws.
 */
package com.raldeno.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.mall.R;
import com.raldeno.mall.entity.NlId;

import java.util.ArrayList;

/**
 * 证件类型行, marked as the pay screen marks the picked card.
 */
public class NlidTypeAdapter extends BaseAdapter {
	private ArrayList<NlId> mList;
	private LayoutInflater mInflater;

	public NlidTypeAdapter(Context context, ArrayList<NlId> list) {
		mList = list;
		mInflater = LayoutInflater.from(context);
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
			convertView = mInflater.inflate(R.layout.list_item_nlidtype, null);
		// The name and the mark are both set on every call, so a reused row keeps nothing of its
		// earlier item.
		NlId type = mList.get(position);
		((TextView) convertView.findViewById(R.id.item_nlid_name)).setText(type.getIdType());
		((ImageView) convertView.findViewById(R.id.item_nlid_img)).setImageResource(
				type.isIdCheck() ? R.drawable.order_xin_falses : R.drawable.order_xin_true);
		return convertView;
	}
}
