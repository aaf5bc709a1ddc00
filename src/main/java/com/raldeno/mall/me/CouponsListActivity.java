/*
 * Lists the user's coupons of one of three kinds, chosen with a radio group, in a pull-to-refresh
 * list loaded from the server. Every request goes through PublicRequest with mHandler, which
 * closes the loading dialog, ends any refresh and parses the JSON reply. A list reply replaces
 * mList and sets a new adapter, or shows the empty-state layout instead. The type field is shared
 * state: the radio listener sets it before each reload, and a successful ReceiveCoupon reply
 * triggers a reload of the same type.
 */
package com.raldeno.mall.me;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brabetix.tool.MyToast;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.http.Constants;
import com.raldeno.http.JsonUtil;
import com.raldeno.http.PublicRequest;
import com.raldeno.mall.LodingDialog;
import com.raldeno.mall.R;
import com.raldeno.mall.adapter.CouponAdapter;
import com.raldeno.mall.entity.Coupon;
import com.raldeno.mall.userinfo.mUserInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class CouponsListActivity extends Activity implements
		RadioGroup.OnCheckedChangeListener {
	private ImageView mBack;
	private TextView mTitle;
	private RadioGroup mRadioGroup;
	private PullToRefreshListView mRefreshListView;
	private CouponAdapter mAdapter;
	private LinearLayout mLayout;
	/**
	 * One of "1", "2" or "3", set by onCheckedChanged; it starts at "1" so the first request from
	 * onCreate asks for that kind.
	 */
	private String type = "1";
	private ArrayList<Coupon> mList = new ArrayList<Coupon>();
	private LodingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_coupon);
		// The reply handler uses mRefreshListView and mAdapter, which initView assigns, so it
		// relies on the reply being handled only after onCreate returns.
		sendHttp();
		initView();
	}

	/**
	 * Sends a list request for the current type with the user's id. The reply arrives in mHandler
	 * as what == COUPON_LIST.
	 */
	private void sendHttp() {
		// A new dialog each call; whichever one this field holds when a reply arrives is the one
		// dismissed.
		dialog = LodingDialog.DialogFactor(this, "正在加载", false);
		PublicRequest http = new PublicRequest(mHandler);
		http.CouponList(CouponsListActivity.this, mUserInfo.GetUserInfo(this)
				.getUser().getUser_id(), type);

	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.top_title);
		mTitle.setText("优惠券");
		mBack = (ImageView) findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mRadioGroup = (RadioGroup) findViewById(R.id.coupon_list_rg);
		mRadioGroup.setOnCheckedChangeListener(this);
		mLayout = (LinearLayout) findViewById(R.id.none_msg);
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.coupon_list_lv);
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				mRefreshListView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Re-requests the whole list for the current type with no page or offset, so the
				// reply replaces the list rather than appending to it.
				sendHttp();
			}
		});
		mAdapter = new CouponAdapter(this, mList);
		mRefreshListView.setAdapter(mAdapter);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (dialog != null) {
					dialog.dismiss();
				}
				// Runs for every message, including COUPON_RECEIVE and failure codes, so a pull-up
				// spinner always stops.
				mRefreshListView.onRefreshComplete();
				switch (msg.what) {
				case Constants.COUPON_LIST:
					JSONObject jsonObj = new JSONObject(msg.obj.toString());
					if (jsonObj.getString("code").equals("1")) {
						String jsonData = jsonObj.getString("data");
						// mList becomes a new object, so the adapter built in initView no longer
						// holds it; that is why a fresh adapter is set below rather than notifying
						// the old one.
						mList = JsonUtil.instance().fromJson(
								jsonData,
								new TypeToken<ArrayList<Coupon>>() {

								}.getType());
						if (mList != null) {
							if (mList.size() > 0) {
								mAdapter = new CouponAdapter(
										CouponsListActivity.this, mList);
								mRefreshListView.setAdapter(mAdapter);
								mLayout.setVisibility(View.GONE);
								mRefreshListView.setVisibility(View.VISIBLE);
							} else {
								mLayout.setVisibility(View.VISIBLE);
								mRefreshListView.setVisibility(View.GONE);
							}
						}
					} else {
						mLayout.setVisibility(View.VISIBLE);
						mRefreshListView.setVisibility(View.GONE);
						// Clears the list the adapter holds, so rows of the previously chosen type
						// are not kept behind the empty-state view.
						mList.clear();
						mAdapter.notifyDataSetChanged();
						MyToast.ToastMe(CouponsListActivity.this,
								jsonObj.getString("message"));
						return;
					}

					break;
				case Constants.COUPON_RECEIVE:
					JSONObject jsonObj2 = new JSONObject(msg.obj.toString());
					if (jsonObj2.getString("code").equals("1")) {
						MyToast.ToastMe(CouponsListActivity.this,
								jsonObj2.getString("message"));
						// A success code reloads the current type so the list reflects the
						// coupon's new state.
						sendHttp();
					} else {
						MyToast.ToastMe(CouponsListActivity.this,
								jsonObj2.getString("message"));
					}

					break;
				default:
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// For example, checking coupon_list_song sets type "2" and reloads; ids not listed here
		// change nothing.
		switch (checkedId) {
		case R.id.coupon_list_tongyong:
			type = "1";
			sendHttp();
			break;
		case R.id.coupon_list_song:
			type = "2";
			sendHttp();
			break;
		case R.id.coupon_list_zhe:
			type = "3";
			sendHttp();
			break;
		default:
			break;
		}
	}

	/**
	 * The position indexes mList as last parsed. The result arrives in mHandler as
	 * what == COUPON_RECEIVE.
	 */
	public void ReceiveCoupon(int position) {
		PublicRequest http = new PublicRequest(mHandler);
		// A position outside mList throws IndexOutOfBoundsException here, before any request is
		// sent.
		http.CouponReceive(CouponsListActivity.this, mUserInfo.GetUserInfo(
				this).getUser().getUser_id(), mList.get(position).getId());
	}
}
