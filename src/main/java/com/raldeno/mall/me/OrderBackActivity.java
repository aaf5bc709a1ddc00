/*
 * Collects a return or exchange request for the goods of one order passed in the intent. Tapping a
 * goods row toggles its check flag and keeps goodsid_List and its comma-joined form goods_id in
 * step. onClick records case_id and pay_id from paired checkbox rows and, on submit, checks the
 * fields in a fixed order, toasting the first missing one. A complete form is sent through
 * PublicRequest with mHandler, which on a success code shows the server message and closes the
 * screen.
 */
package com.raldeno.mall.me;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brabetix.tool.ListUtil;
import com.brabetix.tool.MyToast;
import com.raldeno.http.Constants;
import com.raldeno.http.PublicRequest;
import com.raldeno.mall.R;
import com.raldeno.mall.adapter.OrderBackAdapter;
import com.raldeno.mall.entity.OrderGoods;
import com.raldeno.mall.userinfo.mUserInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderBackActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView mBack;
	private TextView mTitle;
	private ListView mListView;
	private OrderBackAdapter mAdapter;
	private LinearLayout mLine101, mLine102;
	private ImageView mImage101, mImage102;
	private LinearLayout mLine201, mLine202;
	private ImageView mImage201, mImage202;
	private EditText mReason;
	private EditText mMobile;
	private EditText mBankNumber;
	private EditText mBankPlace;
	private Button mSubmit;
	private String order_id;
	private ArrayList<OrderGoods> mList = new ArrayList<OrderGoods>();
	/**
	 * Selected goods ids in click order; an id is never held twice, since clicking a selected row
	 * removes it instead of adding it.
	 */
	private ArrayList<String> goodsid_List = new ArrayList<String>();
	/**
	 * Always goodsid_List joined by commas with no trailing comma, or empty when nothing is
	 * chosen; submit tests only this string.
	 */
	private String goods_id = "";// 选中的商品id集合
	/**
	 * 0 means no type chosen yet; rows 101 and 102 set 1 and 2, sent to the server as a string.
	 */
	private int case_id = 0;
	/**
	 * 0 means no account kind chosen; 1 hides the bank place field, 2 shows it and makes it
	 * required on submit.
	 */
	private int pay_id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_back);
		order_id = getIntent().getStringExtra("order_id");
		// Expects an ArrayList of OrderGoods under "goodslist"; the cast is unchecked, so another
		// list type fails only when an element is read.
		mList = (ArrayList<OrderGoods>) getIntent().getSerializableExtra(
				"goodslist");
		initView();
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.top_title);
		mTitle.setText("退换货申请");
		mBack = (ImageView) findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.orderback_goods_lv);
		mAdapter = new OrderBackAdapter(OrderBackActivity.this, mList);
		mListView.setAdapter(mAdapter);
		// Sizes the ListView from its rows once, so it must follow setAdapter; later check toggles
		// redraw rows without changing their count.
		ListUtil.setListViewHeightBasedOnChildren(mListView, 0);
		mListView.setOnItemClickListener(this);
		mLine101 = (LinearLayout) findViewById(R.id.orderback_line101);
		mLine102 = (LinearLayout) findViewById(R.id.orderback_line102);
		mLine101.setOnClickListener(this);
		mLine102.setOnClickListener(this);
		mImage101 = (ImageView) findViewById(R.id.orderback_line101_img);
		mImage102 = (ImageView) findViewById(R.id.orderback_line102_img);
		mLine201 = (LinearLayout) findViewById(R.id.orderback_line201);
		mLine202 = (LinearLayout) findViewById(R.id.orderback_line202);
		mLine201.setOnClickListener(this);
		mLine202.setOnClickListener(this);
		mImage201 = (ImageView) findViewById(R.id.orderback_line201_img);
		mImage202 = (ImageView) findViewById(R.id.orderback_line202_img);
		mReason = (EditText) findViewById(R.id.orderback_reason);
		mMobile = (EditText) findViewById(R.id.orderback_tel);
		mBankNumber = (EditText) findViewById(R.id.orderback_banknumber);
		mBankPlace = (EditText) findViewById(R.id.orderback_bankplace);
		mSubmit = (Button) findViewById(R.id.orderback_submit);
		mSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderback_line101:
			case_id = 1;
			mImage101.setImageResource(R.drawable.gouxuan_true);
			mImage102.setImageResource(R.drawable.gouxuan_false);
			break;
		case R.id.orderback_line102:
			case_id = 2;
			mImage101.setImageResource(R.drawable.gouxuan_false);
			mImage102.setImageResource(R.drawable.gouxuan_true);
			break;
		case R.id.orderback_line201:
			pay_id = 1;
			mImage201.setImageResource(R.drawable.gouxuan_true);
			mImage202.setImageResource(R.drawable.gouxuan_false);
			// The field is only hidden, not cleared, so any text typed into it is still sent with
			// kind 1.
			mBankPlace.setVisibility(View.GONE);
			break;
		case R.id.orderback_line202:
			pay_id = 2;
			mImage201.setImageResource(R.drawable.gouxuan_false);
			mImage202.setImageResource(R.drawable.gouxuan_true);
			mBankPlace.setVisibility(View.VISIBLE);
			break;
		case R.id.orderback_submit:
			// Checks stop at the first failure; for example, with goods chosen but no type, only
			// the type message shows and nothing is sent.
			if (goods_id.equals("")) {
				MyToast.ToastMe(OrderBackActivity.this, "请选择退换商品");
				return;
			}
			if (case_id == 0) {
				MyToast.ToastMe(OrderBackActivity.this, "请选择退换类型");
				return;
			}
			if (mReason.getText().toString().trim().equals("")) {
				MyToast.ToastMe(OrderBackActivity.this, "请填写退换原因");
				return;
			}
			if (mMobile.getText().toString().trim().equals("")) {
				MyToast.ToastMe(OrderBackActivity.this, "请填写系电话");
				return;
			}
			if (pay_id == 0) {
				MyToast.ToastMe(OrderBackActivity.this, "请选择退换账户");
				return;
			}
			if (mBankNumber.getText().toString().trim().equals("")) {
				MyToast.ToastMe(OrderBackActivity.this, "请填写退换账户");
				return;
			}
			// pay_id is 1 or 2 here, since 0 returned above; kind 1 sends without requiring the
			// bank place.
			if (pay_id == 1) {
				PublicRequest http = new PublicRequest(mHandler);
				// Integer ids are turned into strings by concatenation, so case_id 2 is sent as
				// "2".
				http.OrderBackAdd(OrderBackActivity.this, mUserInfo
						.GetUserInfo(this).getUser().getUser_id(), order_id,
						goods_id, case_id + "", mReason.getText().toString()
								.trim(), mMobile.getText().toString().trim(),
						pay_id + "", mBankNumber.getText().toString().trim(),
						mBankPlace.getText().toString().trim());
			} else if (pay_id == 2) {
				// Kind 2 also requires the bank place, checked only after all the shared fields.
				if (mBankPlace.getText().toString().trim().equals("")) {
					MyToast.ToastMe(OrderBackActivity.this, "请填写开户行");
					return;
				}
				PublicRequest http = new PublicRequest(mHandler);
				http.OrderBackAdd(OrderBackActivity.this, mUserInfo
						.GetUserInfo(this).getUser().getUser_id(), order_id,
						goods_id, case_id + "", mReason.getText().toString()
								.trim(), mMobile.getText().toString().trim(),
						pay_id + "", mBankNumber.getText().toString().trim(),
						mBankPlace.getText().toString().trim());
			} else {
				MyToast.ToastMe(OrderBackActivity.this, "请选择退换类型");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		String id = mList.get(position).getGoods_id();
		// Both branches add the id when it is absent, so the outer empty-list branch gives the
		// same result as the index < 0 path.
		if (goodsid_List.size() > 0) {
			// 已选中则取消，否则选中
			int index = goodsid_List.indexOf(id);
			if (index >= 0) {
				goodsid_List.remove(index);
				mList.get(position).setCheck(false);
			} else {
				goodsid_List.add(id);
				mList.get(position).setCheck(true);
			}
		} else {
			goodsid_List.add(id);
			mList.get(position).setCheck(true);
		}

		// 拼接选中的商品id
		if (goodsid_List.size() > 0) {
			goods_id = "";
			for (int i = 0; i < goodsid_List.size(); i++) {
				goods_id = goods_id + goodsid_List.get(i) + ",";
			}
			goods_id = goods_id.substring(0, goods_id.length() - 1);
		} else {
			goods_id = "";
		}

		// Redraws rows so their check marks follow the setCheck calls above.
		mAdapter.notifyDataSetChanged();
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case Constants.ORDER_BACK:
					JSONObject jsonObj = new JSONObject(msg.obj.toString());
					// Only a success code closes the screen; on failure the form stays filled so
					// the user can correct and resubmit.
					if (jsonObj.getString("code").equals("1")) {
						MyToast.ToastMe(OrderBackActivity.this,
								jsonObj.getString("message"));
						finish();
					} else {
						MyToast.ToastMe(OrderBackActivity.this,
								jsonObj.getString("message"));
					}

					break;
				default:
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
