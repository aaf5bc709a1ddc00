/*
 * Lists the goods of an order for a return, each with a tick image chosen from its check flag. The
 * list is the activity's own, so calling setCheck on an item and redrawing moves the tick; the
 * activity itself is used only to get the inflater.
 */
package com.raldeno.mall.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.mall.R;
import com.raldeno.mall.entity.OrderGoods;
import com.raldeno.mall.me.OrderBackActivity;

import java.util.ArrayList;

/**
 * 退换货商品：name, with a tick while the goods is picked.
 */
public class OrderBackAdapter extends BaseAdapter {
	private ArrayList<OrderGoods> mList;
	private LayoutInflater mInflater;

	public OrderBackAdapter(OrderBackActivity activity, ArrayList<OrderGoods> list) {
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

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.list_item_orderbackgoods, null);
		// The name and the tick are both set on every call, so a reused row shows this goods'
		// state.
		OrderGoods goods = mList.get(position);
		((TextView) convertView.findViewById(R.id.ordergoods_name)).setText(goods.getGoods_name());
		((ImageView) convertView.findViewById(R.id.orderback_check)).setImageResource(
				goods.isCheck() ? R.drawable.gouxuan_true : R.drawable.gouxuan_false);
		return convertView;
	}
}
