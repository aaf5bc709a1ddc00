/*
 * Runs a password-reset screen where the user requests a verification code, then submits phone,
 * code and a new password entered twice. Clicks go through onClick, which checks the fields in
 * order and calls PublicRequest with mHandler. Replies come back to mHandler, keyed by Constants
 * values. The send reply stores mobilec and mobile_codec, which the check request echoes back, so
 * the check relies on a successful send having arrived first. A successful check hands off to
 * forgetToNL for a web-service call, while a static countdown locks the code button for 60
 * seconds.
 */
package com.raldeno.mall;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabetix.tool.MyToast;
import com.brabetix.tool.Texttool;
import com.google.gson.reflect.TypeToken;
import com.raldeno.http.Constants;
import com.raldeno.http.JsonUtil;
import com.raldeno.http.PublicRequest;
import com.raldeno.mall.entity.GetCode;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 忘记密码页
 */
public class ForgetActivity extends Activity implements View.OnClickListener
{
	private LodingDialog dialog;
	private String[] sparray;
	private Button mGetCode;
	private TextView mTitle;
	private ImageView mBack;
	private EditText mMobile;
	private EditText mCode;
	private EditText mNewPassword;
	private EditText mNewPassword2;
	private Button mSubmit;
	//验证码
	private String mobilec;
	private String mobile_codec;
	/**
	 * Holds the device's ANDROID_ID, which forgetToNL sends along with the new password; it stays
	 * empty until onCreate runs.
	 */
	private String id="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		id =Settings.Secure.getString(getContentResolver(),  
                Settings.Secure.ANDROID_ID); 
		initViews();
	}
	private void initViews()
	{
		mTitle=(TextView) findViewById(R.id.top_title);
		mTitle.setText("忘记密码");
		mBack=(ImageView) findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setOnClickListener(this);
		mMobile=(EditText) findViewById(R.id.forget_tel);
		mCode=(EditText) findViewById(R.id.forget_code);
		mNewPassword=(EditText) findViewById(R.id.forget_newpassword);
		mNewPassword2=(EditText) findViewById(R.id.forget_newpassword2);
		mGetCode=(Button) findViewById(R.id.forget_getcode);
		mGetCode.setOnClickListener(this);
		mSubmit=(Button) findViewById(R.id.forget_submit);
		mSubmit.setOnClickListener(this);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_getcode:
			if(!Texttool.Havecontent(mMobile))
			{
				MyToast.ToastMe(this, "请输入手机号");
			}
			else
			{
				// The button is disabled before the countdown thread starts, so a second tap
				// cannot start another thread and send another code.
				mGetCode.setClickable(false);
				new Thread(new CodeCountdown()).start();
				PublicRequest http=new PublicRequest(mHandler);
				http.ForgetSend(this,Texttool.Gettext(mMobile));
			}
			break;
		case R.id.forget_submit:
			if(!Texttool.Havecontent(mMobile))
			{
				MyToast.ToastMe(this, "请输入手机号");
			}
			else
				if(!Texttool.Havecontent(mCode))
				{
					MyToast.ToastMe(this, "请输入验证码");
				}
				else
					if(!Texttool.Havecontent(mNewPassword))
					{
						MyToast.ToastMe(this, "请输入新密码");
					}
					else
							if(Texttool.Gettext(mNewPassword).length()>10)
							{
								MyToast.ToastMe(this, "密码最多为10位,请重新输入");
							}
							else
								if(!Texttool.Havecontent(mNewPassword2))
								{
									MyToast.ToastMe(this, "请确认新密码");
								}
								else
									if(!Texttool.Gettext(mNewPassword).equals(Texttool.Gettext(mNewPassword2)))
									{
										MyToast.ToastMe(this, "两次密码输入不一致，请确认");
									}
									else
									{
										// The dialog stays open across the request; mHandler
										// dismisses it on failure, or forgetToNL dismisses it
										// after its web-service call.
										dialog = LodingDialog.DialogFactor(this, "正在查询", false);
										PublicRequest http=new PublicRequest(mHandler);
										// String concatenation sends mobile_codec as text; while
										// it is still null, that text is "null".
										http.ForgetCheck(this,Texttool.Gettext(mMobile), mobilec,Texttool.Gettext(mCode),mobile_codec+"",Texttool.Gettext(mNewPassword));
									}
		
			break;
		case R.id.top_back:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Static, so every instance and the countdown thread share one counter; it is reset to 60
	 * after the loop and in onDestroy.
	 */
	private static int countdown=60;
		//通过HANDLE，将方法放入主线程
		private Handler mHandlerAll =new Handler()
		{
		    
		};
		Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case Constants.PASSWORD_SEND:

						JSONObject jsonObj = new JSONObject(msg.obj
								.toString());
						// Only a code of "1" counts as success; any other value shows the server's
						// message instead.
						if (jsonObj.getString("code").equals("1")) {
							String jsonData = jsonObj.getString("data");
							GetCode data = JsonUtil
									.instance().fromJson(jsonData,
											new TypeToken<GetCode>() {
											}.getType());
							if (data != null) {
								mobilec=data.getMobile();
								mobile_codec=data.getMobile_code();
							}
						} else {
							MyToast.ToastMe(ForgetActivity.this,
									jsonObj.getString("message"));
						}
						break;
					case Constants.PASSWORD_CHECK:

						JSONObject jsonObj1 = new JSONObject(msg.obj
								.toString());
						if (jsonObj1.getString("code").equals("1")) {
							forgetToNL(jsonObj1.getString("message"));
						} else {
							dialog.dismiss();
							MyToast.ToastMe(ForgetActivity.this,
									jsonObj1.getString("message"));
						}
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			};
		};
		class CodeCountdown implements Runnable
		{
			public void run() {
				// Starting from 60, the first pass shows 59 and the last shows 0, about one second
				// apart; the loop also stops once the activity is finishing.
				while(countdown>0 && !isFinishing())
				{
					countdown--;
					mHandlerAll.post(new Runnable() {
						public void run() {
							mGetCode.setText(" "+countdown+"秒");
							mGetCode.setClickable(false);
						}
					});
					try {
						//每隔1秒
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				mHandlerAll.post(new Runnable() {
					public void run() {
						mGetCode.setText("获取验证码");
						mGetCode.setClickable(true);
					}
				});
				// Reset so that the next tap counts down from 60 again.
				countdown=60;
			}
		}
		private void forgetToNL(final String toast)
		{
			new Thread(new Runnable(){
				public void run() {
					HashMap<String, Object> propertyMap = new HashMap<String, Object>();
					// The message holds four pipe-separated fields: a fixed prefix, the phone
					// number, the device id and the new password.
					propertyMap
					.put("msg",
							"5001|"
									+ Texttool.Gettext(mMobile)+"|"+id+"|"
									+ Texttool.Gettext(mNewPassword));
			// Blocking network call, which is why this runs on a worker thread.
			final String result = WebServiceVisitor.callWebService("bizProcess",
					propertyMap);
			if (dialog != null) {
				dialog.dismiss();
			}
			// Toasts and finish() must run on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						//将|替换为逗号
						String splace=result.replace("|", ",");
						sparray=splace.split(",");
						Log.i("交易反码", sparray[2]);
						if(sparray[2].equals("000000"))
						{
							MyToast.ToastMe(ForgetActivity.this, toast);
							finish();
						}
						else
							if(sparray[2].equals("200001"))
							{
								MyToast.ToastMe(ForgetActivity.this, "修改失败");
							}
					} catch (Exception e) {
						e.printStackTrace();
						MyToast.ToastMe(ForgetActivity.this, "修改失败");
						}
					}
			});
				}
			}).start();
		}
		@Override
		protected void onDestroy()
		{
			super.onDestroy();
			// Resets the shared counter; a running countdown thread also exits, because
			// isFinishing is then true.
			countdown=60;
		}
}
