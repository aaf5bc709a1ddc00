/*
 * Formats the current moment as a yyyyMMdd date or an HHmmss time for the card messages. Each call
 * makes a new formatter, so no SimpleDateFormat is shared between threads.
 */
package com.nl.pay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date and time fields of the card messages. */
public class DateUtils {

	/** Today as yyyyMMdd. */
	public static String getCurrentDate() {
		// Locale.US keeps the digits ASCII whatever the device locale is; two separate calls can
		// fall on either side of midnight.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	/** Now as HHmmss. */
	public static String getCurrentDate2() {
		return new SimpleDateFormat("HHmmss", Locale.US).format(new Date());
	}
}
