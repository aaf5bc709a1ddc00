/*
 * Shows a short message toast with the given text, skipping the call when the context, activity or
 * application is null. The two-argument form always uses the short duration; the others take the
 * duration from the caller.
 */
package com.brabetix.tool;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

public class MyToast {

		public static  void ToastMe(Context context, String msg)
		{
				if(context!=null)
			  Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	    
		public static  void ToastMe(Activity activity, String msg,int time )
		{
			if(activity!=null)
			  Toast.makeText(activity, msg, time).show();
		}
		public static  void ToastMe(Application application, String msg,int time )
		{
			if(application!=null)
			  Toast.makeText(application, msg, time).show();
		}

    }
