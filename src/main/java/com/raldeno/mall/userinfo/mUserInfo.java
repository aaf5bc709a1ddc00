/*
 * Rebuilds the stored UserInfo on each call by parsing the JSON string in private preferences.
 * Nothing is cached, so a later sign-in is seen at once.
 */
package com.raldeno.mall.userinfo;

import android.content.Context;

import com.raldeno.http.JsonUtil;

/**
 * Reads the signed-in user that the device keeps: SharedPreferences "userinfo", key "userinfo",
 * the UserInfo as JSON.
 */
public class mUserInfo {

	/** The stored user, or null when nobody is signed in. */
	public static UserInfo GetUserInfo(Context context) {
		String json = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE)
				.getString("userinfo", null);
		return json == null ? null : JsonUtil.instance().fromJson(json, UserInfo.class);
	}
}
