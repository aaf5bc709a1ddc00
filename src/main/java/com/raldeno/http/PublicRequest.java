/*
 * Sends the mall's form POST requests on background threads and reports the results through a
 * Handler. Each public method names a server path and its form fields and calls post. post encodes
 * the fields, posts them to URL plus the path, and sends a Message carrying either the given code
 * and the reply body, or 404 and a fixed error text. Messages reach the handler on the handler's
 * own thread, so the screens can touch views in handleMessage. Replies are not ordered: two
 * requests in flight may answer in either order.
 */
package com.raldeno.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The mall server's requests. Each one POSTs its form fields on its own thread and hands the
 * handler a Message whose what is the request's Constants code and whose obj is the reply text;
 * a failed request sends what = 404 with a message instead.
 */
public class PublicRequest {

	/** The mall server; a setting that points at this machine. */
	public static String URL = "http://127.0.0.1:8090/";

	/**
	 * Every request from this object reports here, and the handler decides which thread runs
	 * handleMessage.
	 */
	private Handler handler;

	public PublicRequest(Handler handler) {
		this.handler = handler;
	}

	public void Banner(Context context) {
		post(Constants.BANNER, "home/banner");
	}

	public void HomeCat(Context context) {
		post(Constants.HOME_CAT, "home/category");
	}

	public void HomePromote(Context context) {
		post(Constants.HOME_PROMOTE, "home/promote");
	}

	public void HomeBest(Context context) {
		post(Constants.HOME_BEST, "home/best");
	}

	public void PromoteMore(Context context) {
		post(Constants.HOME_PROMOTE_MORE, "goods/promote_more");
	}

	public void GoodsList(Context context, String cat_id) {
		post(Constants.GOODS_LIST, "goods/list", "cat_id", cat_id);
	}

	public void GoodsDetail(Context context, String goods_id) {
		post(Constants.GOODS_DETAIL, "goods/detail", "goods_id", goods_id);
	}

	public void Search(Context context, String keyword) {
		post(Constants.SEARCH, "goods/search", "keyword", keyword);
	}

	public void ForgetSend(Context context, String mobile) {
		post(Constants.PASSWORD_SEND, "user/forget_send", "mobile", mobile);
	}

	public void ForgetCheck(Context context, String mobile, String mobilec,
			String code, String mobile_code, String password) {
		// Fields go as name/value pairs in order; with an odd count the last name would be
		// dropped.
		post(Constants.PASSWORD_CHECK, "user/forget_check", "mobile", mobile,
				"mobilec", mobilec, "code", code, "mobile_code", mobile_code,
				"password", password);
	}

	public void CouponList(Context context, String user_id, String type) {
		post(Constants.COUPON_LIST, "coupon/list", "user_id", user_id, "type", type);
	}

	public void CouponReceive(Context context, String user_id, String coupon_id) {
		post(Constants.COUPON_RECEIVE, "coupon/receive", "user_id", user_id,
				"coupon_id", coupon_id);
	}

	public void MyCouponList(Context context, String user_id) {
		post(Constants.MYCOUPON_LIST, "coupon/mine", "user_id", user_id);
	}

	public void OrderBackAdd(Context context, String user_id, String order_id,
			String goods_id, String case_id, String reason, String mobile,
			String pay_id, String bank_number, String bank_place) {
		post(Constants.ORDER_BACK, "order/back", "user_id", user_id, "order_id",
				order_id, "goods_id", goods_id, "case_id", case_id, "reason",
				reason, "mobile", mobile, "pay_id", pay_id, "bank_number",
				bank_number, "bank_place", bank_place);
	}

	public void NlPay(Context context, String order_sn) {
		post(Constants.NLPAY_NOTIFY, "nlpay/notify", "order_sn", order_sn);
	}

	/** fields: name, value, name, value, ... */
	private void post(final int what, final String path, final String... fields) {
		new Thread(new Runnable() {
			public void run() {
				Message msg = Message.obtain();
				try {
					StringBuilder form = new StringBuilder();
					// The bound i + 1 < length skips a trailing name that has no value, and a null
					// value is sent as an empty string.
					for (int i = 0; i + 1 < fields.length; i += 2) {
						if (form.length() > 0)
							form.append('&');
						// Only values are URL-encoded, so names must already be safe in a form;
						// e.g. keyword "a b&c" goes as keyword=a+b%26c.
						form.append(fields[i]).append('=').append(URLEncoder.encode(
								fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
					}
					// URL is read when the thread runs, and the path is appended directly, so URL
					// must end with '/'.
					HttpURLConnection conn = (HttpURLConnection) new URL(URL + path).openConnection();
					// The connection gives up after 10 s to connect or a 15 s stall in reading;
					// both cases land in the catch.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(15000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					// Any status other than 200 is treated like a network failure, so the caller
					// sees 404 and the same text.
					if (conn.getResponseCode() != 200) {
						throw new Exception("HTTP " + conn.getResponseCode());
					}
					msg.what = what;
					msg.obj = read(conn.getInputStream());
				} catch (Exception e) {
					// The fixed Chinese text asks the user to try again later; the screens show
					// msg.obj as it is.
					msg.what = 404;
					msg.obj = "网络连接失败，请稍后再试";
				}
				// The message is sent in both outcomes, so every request ends in exactly one
				// message.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Reads a stream to its end into memory, decodes it as UTF-8 and closes the stream;
	 * WebServiceVisitor uses it as well.
	 */
	public static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// read returns -1 at the end; it gives 0 only for an empty buffer, which b never is.
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		in.close();
		// Decoding the whole buffer at once keeps multi-byte characters intact even when one is
		// split across two 4096-byte reads.
		return buf.toString("UTF-8");
	}
}
