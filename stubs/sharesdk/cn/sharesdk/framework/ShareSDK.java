/*
 * Stand-in for ShareSDK's framework, which no registry serves: only the member the app calls.
 * There are no share platforms to set up, so initSDK has nothing to do.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
