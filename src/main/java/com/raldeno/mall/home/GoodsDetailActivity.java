/*
 * Shows one goods item. onCreate sends PublicRequest.GoodsDetail with the "goods_id" extra, and
 * mHandler fills four TextViews from the reply on the main thread. Only code "1" counts as
 * success: its "data" object becomes a HomeBest through JsonUtil. Both prices get a ￥ prefix, and
 * the market price also gets a 市场价 label. Other codes show the reply's "message", and what 404
 * shows msg.obj.
 */
package com.raldeno.mall.home;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.brabetix.tool.MyToast;
import com.raldeno.http.Constants;
import com.raldeno.http.JsonUtil;
import com.raldeno.http.PublicRequest;
import com.raldeno.mall.R;
import com.raldeno.mall.TitleBar;
import com.raldeno.mall.entity.HomeBest;

import org.json.JSONObject;

/**
 * 商品详情: name, prices and brief of the goods in the "goods_id" extra.
 */
public class GoodsDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail);
		TitleBar.init(this, "商品详情");
		new PublicRequest(mHandler).GoodsDetail(this, getIntent().getStringExtra("goods_id"));
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case Constants.GOODS_DETAIL:
					JSONObject jsonObj = new JSONObject(msg.obj.toString());
					if (jsonObj.getString("code").equals("1")) {
						// A shop_price of 12.5 shows as ￥12.5, and a market_price of 20 as
						// 市场价：￥20.
						HomeBest goods = JsonUtil.instance().fromJson(jsonObj.getString("data"), HomeBest.class);
						((TextView) findViewById(R.id.goods_detail_name)).setText(goods.getGoods_name());
						((TextView) findViewById(R.id.goods_detail_shopprice)).setText("￥" + goods.getShop_price());
						((TextView) findViewById(R.id.goods_detail_marketprice)).setText("市场价：￥" + goods.getMarket_price());
						((TextView) findViewById(R.id.goods_detail_brief)).setText(goods.getGoods_brief());
					} else {
						MyToast.ToastMe(GoodsDetailActivity.this, jsonObj.getString("message"));
					}
					break;
				case 404:
					MyToast.ToastMe(GoodsDetailActivity.this, msg.obj.toString());
					break;
				}
			} catch (Exception e) {
				// Any exception from parsing or from the views is only printed, so the fields keep
				// the layout's text.
				e.printStackTrace();
			}
		}
	};
}
