/*
 * Builds a loading dialog with a message and shows it at once; the caller keeps the returned
 * dialog and must dismiss it when the request ends.
 */
package com.raldeno.mall;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * The loading dialog the screens show while a request is out.
 */
public class LodingDialog extends Dialog {

	public LodingDialog(Context context, int theme) {
		super(context, theme);
	}

	public static LodingDialog DialogFactor(Context context, String msg, boolean cancelable) {
		LodingDialog dialog = new LodingDialog(context, R.style.LodingDialog);
		dialog.setContentView(R.layout.loadingdialog);
		((TextView) dialog.findViewById(R.id.loading_title)).setText(msg);
		// With cancelable false, the back key does not close the dialog.
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}
}
