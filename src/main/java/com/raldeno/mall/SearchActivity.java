/*
 * Lets the user type a keyword and search the goods. A tap on the title bar's right icon checks
 * the field, then asks PublicRequest for the search on a background thread. The reply comes back
 * to mHandler on the UI thread, which parses it and fills the result list through HomeBestAdapter.
 */
package com.raldeno.mall;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.brabetix.tool.MyToast;
import com.brabetix.tool.Texttool;
import com.google.gson.reflect.TypeToken;
import com.raldeno.http.Constants;
import com.raldeno.http.JsonUtil;
import com.raldeno.http.PublicRequest;
import com.raldeno.mall.adapter.HomeBestAdapter;
import com.raldeno.mall.entity.HomeBest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 搜索: the goods whose names hold the keyword typed.
 */
public class SearchActivity extends Activity {
	private EditText mKeyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		// Must follow setContentView, since TitleBar looks up the bar's views in this layout.
		TitleBar.init(this, "搜索");
		mKeyword = (EditText) findViewById(R.id.search_keyword);
		ImageView search = (ImageView) findViewById(R.id.top_rigth);
		search.setImageResource(R.drawable.selete);
		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The trimmed text is both checked and sent, so a keyword of only spaces is
				// refused.
				if (!Texttool.Havecontent(mKeyword)) {
					MyToast.ToastMe(SearchActivity.this, "请输入搜索内容");
				} else {
					// Each tap starts a new request, and a later reply replaces the adapter set by
					// an earlier one.
					new PublicRequest(mHandler).Search(SearchActivity.this, Texttool.Gettext(mKeyword));
				}
			}
		});
	}

	/**
	 * Created on the main thread along with the activity, so handleMessage runs on the UI thread
	 * and may touch views.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case Constants.SEARCH:
					JSONObject jsonObj = new JSONObject(msg.obj.toString());
					// code "1" marks success, with data holding a JSON array of goods; any other
					// code carries its text in message.
					if (jsonObj.getString("code").equals("1")) {
						ArrayList<HomeBest> list = JsonUtil.instance().fromJson(jsonObj.getString("data"),
								new TypeToken<ArrayList<HomeBest>>() {
								}.getType());
						((ListView) findViewById(R.id.search_lv)).setAdapter(
								new HomeBestAdapter(SearchActivity.this, list));
						// An empty array still sets an empty adapter, so old results are cleared
						// before the toast.
						if (list.size() == 0)
							MyToast.ToastMe(SearchActivity.this, "没有找到相关商品");
					} else {
						MyToast.ToastMe(SearchActivity.this, jsonObj.getString("message"));
					}
					break;
				case 404:
					// PublicRequest sends 404 on any network or HTTP failure, with its text in
					// obj.
					MyToast.ToastMe(SearchActivity.this, msg.obj.toString());
					break;
				}
			} catch (Exception e) {
				// Bad JSON or a missing key ends up here and is only logged; other what values are
				// ignored.
				e.printStackTrace();
			}
		}
	};
}
