/*
 * Lists the goods of one category. onCreate sends PublicRequest.GoodsList with the "cat_id" extra,
 * and the reply comes back to mHandler on the main thread. A reply whose "code" is "1" has its
 * "data" array parsed into HomeBest objects, which HomeBestAdapter binds to the list. Any other
 * code shows the reply's "message", and a what of 404 shows msg.obj as text.
 */
package com.raldeno.mall.home;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.brabetix.tool.MyToast;
import com.google.gson.reflect.TypeToken;
import com.raldeno.http.Constants;
import com.raldeno.http.JsonUtil;
import com.raldeno.http.PublicRequest;
import com.raldeno.mall.R;
import com.raldeno.mall.TitleBar;
import com.raldeno.mall.adapter.HomeBestAdapter;
import com.raldeno.mall.entity.HomeBest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 商品分类: the goods of the category in the "cat_id" extra, or of every category without it.
 */
public class CategoryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_list);
		TitleBar.init(this, "商品分类");
		// The id is passed on unchecked, and getStringExtra gives null when the caller set no
		// "cat_id".
		new PublicRequest(mHandler).GoodsList(this, getIntent().getStringExtra("cat_id"));
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case Constants.GOODS_LIST:
					JSONObject jsonObj = new JSONObject(msg.obj.toString());
					if (jsonObj.getString("code").equals("1")) {
						ArrayList<HomeBest> list = JsonUtil.instance().fromJson(jsonObj.getString("data"),
								new TypeToken<ArrayList<HomeBest>>() {
								}.getType());
						((ListView) findViewById(R.id.goods_list_lv)).setAdapter(
								new HomeBestAdapter(CategoryActivity.this, list));
					} else {
						MyToast.ToastMe(CategoryActivity.this, jsonObj.getString("message"));
					}
					break;
				case 404:
					MyToast.ToastMe(CategoryActivity.this, msg.obj.toString());
					break;
				}
			} catch (Exception e) {
				// Bad JSON, or a missing "code", "data" or "message" key, ends here with only a
				// stack trace, and the list stays empty.
				e.printStackTrace();
			}
		}
	};
}
