/*
 * Screen that collects a card number, a document type and number, and a name, encrypts them, and
 * sends them to a web service to bind a card. onCreate reads the device ANDROID_ID and derives a
 * 24-character key from the stored password before the views are wired. Tapping the type field
 * opens a grid dialog that sets mBindIdTypeId. Submit calls Bind, which encrypts and hands off to
 * BindCardToNL. BindCardToNL calls the service on a worker thread and picks a toast from the third
 * field of the decoded reply.
 */
package com.nl.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabetix.tool.MyToast;
import com.brabetix.tool.Texttool;
import com.raldeno.mall.LodingDialog;
import com.raldeno.mall.R;
import com.raldeno.mall.WebServiceVisitor;
import com.raldeno.mall.adapter.NlidTypeAdapter;
import com.raldeno.mall.entity.NlId;
import com.raldeno.mall.userinfo.mUserInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class NlBindCardActivity extends Activity implements View.OnClickListener{
	private TextView mTitle;
	private ImageView mBack;
	private EditText mBindCard;
	private LinearLayout mBindIdLine;
	private TextView mBindIdType;
	private String mBindIdTypeId;
	private EditText mBindIdNum;
	private EditText mBindName;
	private Button mBindSubmit;
	private ArrayList<NlId> mTypeList;
	private LodingDialog dialog;
	private String id;
	private String Threedes;
	private String[] sparray;
	private String[] idtype = { "身份证", "户口本", "军人证", "护照", "台胞证", "士兵证", "返乡证", "居住证", "其他证件" };
	private String[] idtypenum = { "1", "2", "3", "4", "5", "6", "7", "8", "9" };
	private boolean[] idtypeCheck = { false, false, false, false, false, false,false, false, false };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nlbindcard);
		id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		Threedes = mUserInfo.GetUserInfo(this).getPassWord();
			// Pad or cut the password to the 24-character 3DES key
			if (Threedes.length() < 24) {
				// Example: a 6-character password gives c = 18, so 18 zeros go in front. A
				// 30-character password keeps only its first 24 characters.
				int c = 24 - Threedes.length();
				String z = "";
				for (int i = 0; i < c; i++) {
					z += "0";
				}
				Threedes = z + Threedes;
			} else if (Threedes.length() >= 24) {
				Threedes = Threedes.substring(0, 24);
			}
		initData();
		initViews();
	}
	
	private void initData() {
		// Builds one NlId per index of the three parallel arrays. The loop runs to idtype.length,
		// so idtypenum and idtypeCheck need at least that many entries. Every entry starts
		// unchecked.
		mTypeList = new ArrayList<NlId>();
		for(int i =0;i<idtype.length;i++)
		{
			NlId nl = new NlId();
			nl.setIdType(idtype[i]);
			nl.setIdNum(idtypenum[i]);
			nl.setIdCheck(idtypeCheck[i]);
			mTypeList.add(nl);
		}
	}

	private void initViews() {
		mTitle = (TextView) findViewById(R.id.top_title);
		mTitle.setText("示例会员卡绑定");
		mBack= (ImageView)findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBindCard = (EditText)findViewById(R.id.bind_card);
		mBindIdLine = (LinearLayout)findViewById(R.id.bind_idLine);
		mBindIdType = (TextView)findViewById(R.id.bind_idType);
		mBindIdNum = (EditText)findViewById(R.id.bind_idNum);
		mBindName = (EditText)findViewById(R.id.bind_name);
		mBindSubmit = (Button)findViewById(R.id.bind_submit);
		
		mBindIdType.setOnClickListener(this);
		mBindSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.bind_idType:
			DialogShow();
			break;
		case R.id.bind_submit:
			Bind();
			break;
		}
	}

	private void DialogShow() {
		final Dialog idTypeDialog  = new Dialog(this,R.style.MyDialog);
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_checkorder, null);
		idTypeDialog.setContentView(v);
		idTypeDialog.show();
		GridView gridView = (GridView)v.findViewById(R.id.order_pay);
		NlidTypeAdapter adapter = new NlidTypeAdapter(this, mTypeList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clears every flag first so only the tapped entry stays checked. Each dialog
				// builds its adapter over this same list, so the next one opens with this choice
				// marked.
				for(int i=0;i<mTypeList.size();i++)
				{
					mTypeList.get(i).setIdCheck(false);
				}
				mTypeList.get(position).setIdCheck(true);
				// Bind sends this code and the label set on mBindIdType. Until a type is picked
				// the code is null, and Java string concatenation writes the text null into its
				// slot.
				mBindIdTypeId = mTypeList.get(position).getIdNum();
				mBindIdType.setText(mTypeList.get(position).getIdType());
				idTypeDialog.dismiss();
			}
		});
	}

	private void Bind() {
		try
      {
		  dialog = LodingDialog.DialogFactor(NlBindCardActivity.this, "正在绑定卡", false);
      	Des3 des = new Des3(Threedes);	 
      	// After the 5003 prefix, the fields follow this fixed order, joined by |: user name,
      	// ANDROID_ID, card, type code, type label, document number, name.
      	String msg = "5003|"+mUserInfo.GetUserInfo(this).getUser().getUser_name() +"|"+id+"|"+Texttool.Gettext(mBindCard)+"|"+mBindIdTypeId+"|"+Texttool.Gettext(mBindIdType)+"|"+Texttool.Gettext(mBindIdNum)+"|"+Texttool.Gettext(mBindName);
      	String enstr = des.encode(msg);
      	BindCardToNL(enstr);
      	  }catch(Exception e){e.printStackTrace();}
	}

	private void BindCardToNL(final String msg) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				HashMap<String, Object> propertyMap = new HashMap<String, Object>();
				// The user name and ANDROID_ID go in plain text in front of the encrypted msg, so
				// both appear twice in the request.
				propertyMap.put("msg", mUserInfo.GetUserInfo(NlBindCardActivity.this).getUser().getUser_name()+"|"+id+"|"+msg);
				final String result = WebServiceVisitor.callWebService("bizProcess",propertyMap);
				if(dialog!=null)
					dialog.dismiss();
				// Decoding, toasts and finish are posted to the UI thread, while the service call
				// stays on the worker thread.
				NlBindCardActivity.this.runOnUiThread(new Runnable(){

					@Override
					public void run() {
							try {
								Des3 des = new Des3(Threedes);	
						 		String destr = des.decode(result);
						 		Log.i("bangding", destr);
						 		// Replacing | with , lets one split handle both separators. For
						 		// example, a reply decoding to a|b|000000 gives sparray[2] =
						 		// 000000, which shows the success toast and closes the screen. A
						 		// reply with fewer than three fields throws, and the catch only
						 		// prints the trace.
						 		String splace = destr.replace("|", ",");
						 		sparray = splace.split(",");
						 		if(sparray[2].equals("000000"))
						 		{
						 			MyToast.ToastMe(NlBindCardActivity.this, "绑定成功");
						 			finish();
						 		}else if(sparray[2].equals("000002"))
						 		{
						 			MyToast.ToastMe(NlBindCardActivity.this, "您已绑定过此卡");
						 		}
						 		else if(sparray[2].equals("000003"))
						 		{
						 			MyToast.ToastMe(NlBindCardActivity.this, "您超出绑定数量上限");
						 		}else{
						 			MyToast.ToastMe(NlBindCardActivity.this, "绑定失败");
						 		}
							} catch (Exception e) {
								e.printStackTrace();
							}
					}});
			}}).start();
	}


}
