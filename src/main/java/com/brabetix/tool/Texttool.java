/*
 * Reads a TextView's text with the leading and trailing whitespace trimmed off, and tests whether
 * anything remains; the search screen uses this to refuse an empty keyword.
 */
package com.brabetix.tool;

import android.widget.TextView;

public class Texttool {

	/** Whether the field holds anything besides spaces. */
	public static boolean Havecontent(TextView view) {
		return Gettext(view).length() > 0;
	}

	/** The field's text, trimmed. */
	public static String Gettext(TextView view) {
		return view.getText().toString().trim();
	}
}
