/*
 * Shows every promoted goods item in a grid. onCreate creates the ImageLoader and sends
 * PublicRequest.PromoteMore. mHandler turns a code "1" reply into HomePromote objects, then into
 * one string map per cell. A SimpleAdapter binds the "img", "name", "price" and "shop" keys to the
 * four views of grid_item_homepromote. Its ViewBinder hands the image value to the ImageLoader
 * instead of letting SimpleAdapter set it. Other codes show "message", and what 404 shows msg.obj.
 */
package com.raldeno.mall.home;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.brabetix.tool.MyToast;
import com.google.gson.reflect.TypeToken;
import com.raldeno.http.Constants;
import com.raldeno.http.JsonUtil;
import com.raldeno.http.PublicRequest;
import com.raldeno.loader.ImageLoader;
import com.raldeno.mall.R;
import com.raldeno.mall.TitleBar;
import com.raldeno.mall.entity.HomePromote;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 更多促销: every promoted goods in a grid of the home tab's promotion cells.
 */
public class PromoteMoreActivity extends Activity {
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promote_more);
		TitleBar.init(this, "限时促销");
		// Created before the request goes out, so it already exists when the ViewBinder first runs
		// for a cell.
		mImageLoader = new ImageLoader(this);
		new PublicRequest(mHandler).PromoteMore(this);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case Constants.HOME_PROMOTE_MORE:
					JSONObject jsonObj = new JSONObject(msg.obj.toString());
					if (jsonObj.getString("code").equals("1")) {
						ArrayList<HomePromote> list = JsonUtil.instance().fromJson(jsonObj.getString("data"),
								new TypeToken<ArrayList<HomePromote>>() {
								}.getType());
						ArrayList<HashMap<String, String>> cells = new ArrayList<HashMap<String, String>>();
						for (HomePromote goods : list) {
							HashMap<String, String> cell = new HashMap<String, String>();
							cell.put("img", goods.getGoods_thumb());
							cell.put("name", goods.getGoods_name());
							// Both prices are plain strings with ￥ in front; a promote_price of
							// 9.9 shows as ￥9.9 next to the shop price.
							cell.put("price", "￥" + goods.getPromote_price());
							cell.put("shop", "￥" + goods.getShop_price());
							cells.add(cell);
						}
						// The from and to arrays pair by position: "img" goes to
						// item_homepromote_img, "name" to the title, "price" to
						// item_homepromote_price and "shop" to item_homepromote_shop.
						SimpleAdapter adapter = new SimpleAdapter(PromoteMoreActivity.this, cells,
								R.layout.grid_item_homepromote, new String[] { "img", "name", "price", "shop" },
								new int[] { R.id.item_homepromote_img, R.id.item_homepromote_title,
										R.id.item_homepromote_price, R.id.item_homepromote_shop });
						adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
							public boolean setViewValue(View view, Object data, String text) {
								// Returning false lets SimpleAdapter bind the three TextViews
								// itself. Only the ImageView reaches the loader, and there text is
								// the cell's "img" value, the goods thumb.
								if (!(view instanceof ImageView))
									return false;
								mImageLoader.DisplayImage(text, (ImageView) view);
								return true;
							}
						});
						((GridView) findViewById(R.id.promote_more_grid)).setAdapter(adapter);
					} else {
						MyToast.ToastMe(PromoteMoreActivity.this, jsonObj.getString("message"));
					}
					break;
				case 404:
					MyToast.ToastMe(PromoteMoreActivity.this, msg.obj.toString());
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
