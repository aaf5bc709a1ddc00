/*
 * Shows the signed-in user's coupons. onCreate finds the list and the none_msg panel, creates the
 * loading dialog, and sends PublicRequest.MyCouponList with the user id read through mUserInfo.
 * mHandler dismisses the dialog on every message and parses a code "1" reply into Coupon objects.
 * It then shows either the list, through MyCouponAdapter, or the none panel.
 */
package com.raldeno.mall.me;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brabetix.tool.MyToast;
import com.google.gson.reflect.TypeToken;
import com.raldeno.http.Constants;
import com.raldeno.http.JsonUtil;
import com.raldeno.http.PublicRequest;
import com.raldeno.mall.LodingDialog;
import com.raldeno.mall.R;
import com.raldeno.mall.TitleBar;
import com.raldeno.mall.adapter.MyCouponAdapter;
import com.raldeno.mall.entity.Coupon;
import com.raldeno.mall.userinfo.mUserInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的优惠券: the coupons the signed-in user has received.
 */
public class MyCouponsListActivity extends Activity {
	private ListView mListView;
	private LinearLayout mLayout;
	private LodingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_mycoupon);
		TitleBar.init(this, "我的优惠券");
		mLayout = (LinearLayout) findViewById(R.id.none_msg);
		mListView = (ListView) findViewById(R.id.coupon_list_lv);
		// Kept in a field so that mHandler can dismiss it on the first message, of whatever kind.
		dialog = LodingDialog.DialogFactor(this, "正在加载", false);
		new PublicRequest(mHandler).MyCouponList(this,
				mUserInfo.GetUserInfo(this).getUser().getUser_id());
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			try {
				ArrayList<Coupon> list = null;
				if (msg.what == Constants.MYCOUPON_LIST) {
					JSONObject jsonObj = new JSONObject(msg.obj.toString());
					if (jsonObj.getString("code").equals("1")) {
						list = JsonUtil.instance().fromJson(jsonObj.getString("data"),
								new TypeToken<ArrayList<Coupon>>() {
								}.getType());
					} else {
						MyToast.ToastMe(MyCouponsListActivity.this, jsonObj.getString("message"));
					}
				} else if (msg.what == 404) {
					MyToast.ToastMe(MyCouponsListActivity.this, msg.obj.toString());
				}
				// none is true for an error code, a 404, an unknown what and an empty data array
				// alike, so each of these shows the panel; "data":[] gives size 0 and hides the
				// list.
				boolean none = list == null || list.size() == 0;
				if (!none)
					mListView.setAdapter(new MyCouponAdapter(MyCouponsListActivity.this, list));
				// The two visibilities are always opposite, so exactly one of panel and list
				// shows.
				mLayout.setVisibility(none ? View.VISIBLE : View.GONE);
				mListView.setVisibility(none ? View.GONE : View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
