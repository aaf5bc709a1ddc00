/*
 * Opens the ShareSDK one-key share panel with a fixed title, text, image and links.
 */
package com.raldeno.mall;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

public class Shares {

	/**
	 * ShareSDK is initialised on every call before the panel is built; show() displays the chooser
	 * using the given context.
	 */
	public static void showShareIncome(Context context) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle("米淘");
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.raldeno.mall");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("米淘，大浪淘沙才能发现真正的精华");
		// 设置分享图片
		oks.setImageUrl("http://pp.myapp.com/ma_icon/0/icon_42303343_1467083476/256");
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.raldeno.mall#weixin.qq.com#wechat_redirect");

		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("米淘");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("米淘");
		// 启动分享GUI
		oks.show(context);
	}
}
