/*
 * Runs a card payment screen for one order whose name, amount and order number come from the
 * launching intent. onCreate builds a 24-character 3DES key from the stored user password; every
 * onResume then sends an encrypted 5018 request to the bizProcess web service on a worker thread,
 * decodes the pipe-separated reply and fills the card list. Submitting validates the chosen card
 * and six-digit PIN, builds a PIN block, encrypts it with the native setRSA and sends an encrypted
 * 5025 request. A 000000 reply makes PublicRequest report the payment, and its result returns
 * through the handler.
 */
package com.nl.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabetix.tool.MyToast;
import com.brabetix.tool.Texttool;
import com.google.gson.reflect.TypeToken;
import com.raldeno.http.Constants;
import com.raldeno.http.JsonUtil;
import com.raldeno.http.PublicRequest;
import com.raldeno.mall.LodingDialog;
import com.raldeno.mall.R;
import com.raldeno.mall.WebServiceVisitor;
import com.raldeno.mall.userinfo.UserInfo;
import com.raldeno.mall.userinfo.mUserInfo;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

public class NlPayActivity extends Activity implements OnClickListener {
	private TextView mTitle;
	private ImageView mBack;
	private TextView mCard;
	private LodingDialog dialog;
	private EditText mPassWord;
	private Button mSubmit;
	private TextView mBind;
	private TextView mAmount;
	/**
	 * Key shared by every Des3 encode and decode in this screen, so requests and replies are
	 * always processed with the same 24 characters.
	 */
	private String Threedes;
	private String name = "";
	/**
	 * Holds the decimal text from the intent until initViews, which replaces it with whole cents
	 * for the 5025 request.
	 */
	private String amount = "0.0";
	private String order_sn = "";
	private String card;
	/**
	 * ANDROID_ID of the device, sent in plain text and inside the encrypted message of every
	 * request.
	 */
	private String id = "";
	/**
	 * Fields of the last decoded reply; index 2 is the result code, and in a 5018 reply the cards
	 * start at index 3.
	 */
	private String[] sparray;
	/**
	 * Null until the first 5018 reply is handled, so the card dialog and CardAdapter can only run
	 * after that; CardNumberCheck is kept the same length.
	 */
	private String[] CardNumber;
	private boolean[] CardNumberCheck;
	private LayoutInflater mInflater;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case Constants.LOGIN:
					JSONObject jsonObj = new JSONObject(msg.obj.toString());
					// A status.succeed of "1" means success; any other value shows
					// status.error_desc.
					if (jsonObj.getJSONObject("status").getString("succeed")
							.equals("1")) {
						String jsonData = jsonObj.getString("data");
						UserInfo object = JsonUtil.instance().fromJson(
								jsonData, new TypeToken<UserInfo>() {
								}.getType());
					} else {
						MyToast.ToastMe(getApplicationContext(), jsonObj
								.getJSONObject("status")
								.getString("error_desc"));
					}

					break;
				case Constants.NLPAY_NOTIFY:
					JSONObject jsonObj2 = new JSONObject(msg.obj.toString());
					// Only a failed payment report is shown to the user; success stays silent
					// because the screen has already closed.
					if (!jsonObj2.getJSONObject("status").getString("succeed")
							.equals("1")) {
						MyToast.ToastMe(getApplicationContext(), jsonObj2
								.getJSONObject("status")
								.getString("error_desc"));
					}
					break;
				case 404:
					MyToast.ToastMe(getApplicationContext(), msg.obj.toString());
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nlpayactivity);
		id = android.provider.Settings.Secure.getString(this
				.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		// The 3DES key is derived from the stored password, left-padded with zeros or cut to 24
		Threedes = mUserInfo.GetUserInfo(this).getPassWord();
		if (Threedes.length() < 24) {
			// For a 6-character password c is 18, so the key becomes eighteen '0' characters
			// followed by the password.
			int c = 24 - Threedes.length();
			String z = "";
			for (int i = 0; i < c; i++) {
				z = z + "0";
			}
			Threedes = z + Threedes;
		} else if (Threedes.length() >= 24) {
			Threedes = Threedes.substring(0, 24);
		}
		// amount must be a decimal string, or new BigDecimal in initViews throws and onCreate
		// fails.
		name = getIntent().getStringExtra("name");
		amount = getIntent().getStringExtra("amount");
		order_sn = getIntent().getStringExtra("order_sn");

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Kept in the field so the worker thread in CardListToNL can dismiss it once the reply
			// arrives.
			dialog = LodingDialog.DialogFactor(this, "正在查询", false);
			Des3 des = new Des3(Threedes);
			// The plain message is "5018|user name|device id"; CardListToNL puts the user name and
			// id in front of it again, unencrypted.
			String msg = "5018" + "|" + mUserInfo.GetUserInfo(this).getUser().getUser_name() + "|" + id;
			String enstr = des.encode(msg);
			CardListToNL(enstr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		mTitle = (TextView) findViewById(R.id.top_title);
		mTitle.setText("夏商卡支付");
		mBack = (ImageView) findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mCard = (TextView) findViewById(R.id.card);
		mPassWord = (EditText) findViewById(R.id.password);
		mSubmit = (Button) findViewById(R.id.login_submit);
		mBind = (TextView) findViewById(R.id.nlpay_bind);
		mAmount = (TextView) findViewById(R.id.nlpay_amoun);
		mAmount.setText("总金额：" + amount);
		mBind.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mCard.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so this must come after it; the card field
		// only becomes clickable once a card list has arrived.
		mCard.setClickable(false);
		mSubmit.setOnClickListener(this);
		// Amount in cents, without the fractional part
		amount = String.valueOf(new BigDecimal(amount).movePointRight(2).longValue());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.nlpay_bind:
			Intent intent = new Intent();
			intent.setClass(NlPayActivity.this, NlBindCardActivity.class);
			startActivity(intent);
			break;
		case R.id.card:
			DialogShow();
			break;
		case R.id.login_submit:
			if (!Texttool.Havecontent(mCard)) {
				MyToast.ToastMe(this, "请输入银行卡号");
				break;
			}
			// The text is the masked card number, which keeps the length of the real number, so a
			// 19-digit card passes.
			if (mCard.getText().toString().length() < 19) {
				MyToast.ToastMe(this, "输入银行卡号有误");
				break;
			}
			if (!Texttool.Havecontent(mPassWord)) {
				MyToast.ToastMe(this, "请输入密码");
				break;
			}
			// The PIN must be exactly six characters after trimming, matching the "06" length
			// prefix used in PayToNL.
			if (mPassWord.getText().toString().trim().length() != 6) {
				MyToast.ToastMe(this, "请输入正确密码");
				break;
			}
			UserInfo info = mUserInfo.GetUserInfo(this);
			if (info != null) {
				dialog = LodingDialog.DialogFactor(this, "正在支付", false);
				PayToNL(info.getUser().getUser_name(), info.getUser()
						.getKey1(), mPassWord.getText().toString(), card);
			} else {
				MyToast.ToastMe(this, "支付失败");
			}
			break;
		}
	}

	private void DialogShow() {
		final Dialog cardDialog = new Dialog(this, R.style.MyDialog);
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_checkorder,
				null);
		cardDialog.setContentView(v);
		cardDialog.show();
		GridView gridView = (GridView) v.findViewById(R.id.order_pay);
		CardAdapter adapter=new CardAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The unmasked number is kept in card, which PayToNL sends; the text view only
				// ever shows the masked form.
				card = CardNumber[position];
				for (int i = 0; i < CardNumber.length; i++) {
					CardNumberCheck[i] = false;
				}
				CardNumberCheck[position] =true;
				// Characters 4 to 14 are replaced by eleven asterisks, so "6225880123456789012"
				// shows as "6225***********9012"; a number shorter than 15 characters makes
				// substring throw.
				String c = CardNumber[position].replace(CardNumber[position]
						.substring(4, 15), "***********");
				mCard.setText(c);
				cardDialog.dismiss();
			}
		});
	}

	/**
	 * Sends the encrypted card-list request off the main thread, then parses the reply on the UI
	 * thread because it updates views.
	 */
	private void CardListToNL(final String msg) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> propertyMap = new HashMap<String, Object>();
				propertyMap.put("msg", mUserInfo.GetUserInfo(NlPayActivity.this).getUser()
						.getUser_name()
						+ "|" + id + "|" + msg);
				final String result = WebServiceVisitor.callWebService(
						"bizProcess", propertyMap);
				if (dialog != null) {
					dialog.dismiss();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							Des3 des = new Des3(Threedes);
							// Turning '|' into ',' before splitting means a reply field containing
							// a comma would also be split.
							String splace = des.decode(result).replace("|", ",");
							sparray = splace.split(",");
							if (sparray[2].equals("000000")) {
								// Fewer than four fields means the reply carries no card, which
								// leads to the bind-card screen.
								if (sparray.length >= 4) {
									if (sparray.length == 5) {
										CardNumber = new String[] { sparray[3],
												sparray[4] };
										CardNumberCheck = new boolean[2];
									} else if (sparray.length == 6) {
										CardNumber = new String[] { sparray[3],
												sparray[4], sparray[5] };
										CardNumberCheck = new boolean[3];
									} else if (sparray.length == 7) {
										CardNumber = new String[] { sparray[3],
												sparray[4], sparray[5],
												sparray[6] };
										CardNumberCheck = new boolean[4];
									} else if (sparray.length == 8) {
										CardNumber = new String[] { sparray[3],
												sparray[4], sparray[5],
												sparray[6], sparray[7] };
										CardNumberCheck = new boolean[5];
									} else if (sparray.length == 9) {
										CardNumber = new String[] { sparray[3],
												sparray[4], sparray[5],
												sparray[6], sparray[7],
												sparray[8] };
										CardNumberCheck = new boolean[6];
									} else {
										CardNumber = new String[] { sparray[3] };
										CardNumberCheck = new boolean[1];
									}
									// The first card is preselected so the user can pay without
									// opening the dialog.
									card = CardNumber[0];
									String c = CardNumber[0].replace(
											CardNumber[0].substring(4, 15),
											"***********");
									mCard.setText(c);
									mCard.setClickable(true);
									if (dialog != null) {
										dialog.dismiss();
									}
								} else {
									if (dialog != null) {
										dialog.dismiss();
									}
									MyToast.ToastMe(NlPayActivity.this,"请先绑定卡",0);
									startActivity(new Intent(NlPayActivity.this, NlBindCardActivity.class));
								}
							} else {
								MyToast.ToastMe(NlPayActivity.this, "查询失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
							MyToast.ToastMe(NlPayActivity.this, "查询失败");
						}
					}
				});
			}
		}).start();
	}

	private void PayToNL(String username, String pubkey, String Password,
			String cardnum) {
		// PIN block: formatted PIN XOR the card number digits
		String pass = "06" + Password + "ffffffff";
		// Digits 6 to 17 of the card number, after four zeros, give 16 hex digits; for
		// "6225880123456789012" this is "0000012345678901".
		String cardDigits = "0000" + cardnum.substring(6, 18);
		// With PIN 123456, pass is "06123456ffffffff"; both values start with 0, so the 16-digit
		// hex fits in a signed long.
		long si = Long.parseLong(pass, 16);
		long ti = Long.parseLong(cardDigits, 16);
		long st = si ^ ti;
		// The top nibble is 0 XOR 0 and the next is 6 XOR 0, so the hex always has 15 digits; the
		// "0" below restores 16.
		String hex = Long.toHexString(st);
		try {
			String pas = "0" + hex;
			String key = mUserInfo.GetUserInfo(this).getUser().getKey1();
			String encryptedPin = setRSA(pas, key);
			String zhanghao = mUserInfo.GetUserInfo(this).getUser()
					.getUser_name();
			// Field order is request code, user name, device id, card number, amount in cents,
			// encrypted PIN, two DateUtils date strings, order number and "01".
			String msg = "5025|" + zhanghao + "|" + id + "|" + cardnum + "|"
					+ amount + "|" + encryptedPin + "|"
					+ DateUtils.getCurrentDate() + "|"
					+ DateUtils.getCurrentDate2() + "|" + order_sn + "|" + "01";
			Des3 des = new Des3(Threedes);
			String enstr = des.encode(msg);
			updataToNL(enstr);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("e=" + e);
			if (dialog != null) {
				dialog.dismiss();
			}
			MyToast.ToastMe(this, "支付失败");
		}
	}

	private void updataToNL(final String msg) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> propertyMap = new HashMap<String, Object>();
				propertyMap.put("msg", mUserInfo.GetUserInfo(NlPayActivity.this).getUser()
						.getUser_name()
						+ "|" + id + "|" + msg);
				final String result = WebServiceVisitor.callWebService(
						"bizProcess", propertyMap);
				if (dialog != null) {
					dialog.dismiss();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						try {
							Des3 des = new Des3(Threedes);
							String splace = des.decode(result).replace("|", ",");
							sparray = splace.split(",");
							Log.i("交易反码", sparray[2]);
							// On success the server is told about the order through PublicRequest
							// before the screen closes; that result is handled by NLPAY_NOTIFY.
							if (sparray[2].equals("000000")) {
								MyToast.ToastMe(NlPayActivity.this, "交易成功");
								PublicRequest http = new PublicRequest(handler);
								http.NlPay(NlPayActivity.this, order_sn);
								
								finish();
							} else if (sparray[2].equals("200001")) {
								MyToast.ToastMe(NlPayActivity.this, "商户不存在");
							} else if (sparray[2].equals("200008")) {
								MyToast.ToastMe(NlPayActivity.this, "余额不足");
							} else if (sparray[2].equals("200009")) {
								MyToast.ToastMe(NlPayActivity.this, "超出电子现金上限");
							} else if (sparray[2].equals("200012")) {
								MyToast.ToastMe(NlPayActivity.this, "单笔消费金额超限");
							} else if (sparray[2].equals("200013")) {
								MyToast.ToastMe(NlPayActivity.this, "当天消费额度超限");
							} else if (sparray[2].equals("400009")) {
								MyToast.ToastMe(NlPayActivity.this,
										"密码已锁定，请到柜面办理重置");
							} else if (sparray[2].equals("400010")) {
								MyToast.ToastMe(NlPayActivity.this,
										"输入卡号或密码有误，请重新输入");
							} else if (sparray[2].equals("999999")) {
								MyToast.ToastMe(NlPayActivity.this, "交易失败");
								finish();
							} else {
								MyToast.ToastMe(NlPayActivity.this, "交易失败");
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
							MyToast.ToastMe(NlPayActivity.this, "交易失败");
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Implemented in the native library loaded by the static block; receives the hex PIN block and
	 * the user's key1.
	 */
	public native String setRSA(String data, String key);

	/**
	 * Reads CardNumber and CardNumberCheck directly, so it must only be created after a card-list
	 * reply has filled them.
	 */
	class CardAdapter extends BaseAdapter {

		public CardAdapter() {
			mInflater = LayoutInflater.from(NlPayActivity.this);
		}

		public int getCount() {
			return CardNumber.length;
		}

		public Object getItem(int position) {
			return CardNumber[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_nlidtype,
						null);
			}
			TextView name = (TextView) convertView
					.findViewById(R.id.item_nlid_name);
			ImageView img = (ImageView) convertView
					.findViewById(R.id.item_nlid_img);
			// The selected card gets the order_xin_falses image and every other card gets
			// order_xin_true.
			if (CardNumberCheck[position]) {
				img.setImageResource(R.drawable.order_xin_falses);
			} else {
				img.setImageResource(R.drawable.order_xin_true);
			}
			String c = CardNumber[position].replace(CardNumber[position]
					.substring(4, 15), "***********");
			name.setText(c);

			return convertView;
		}
	}
	static {
	    // Runs when the class loads, before any instance exists, so setRSA is bound before PayToNL
	    // calls it.
	    System.loadLibrary("youmao");
	}
}
