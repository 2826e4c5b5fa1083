package com.talreren.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the chat shows them; the server and the local history write "yyyy-MM-dd HH:mm:ss".
 */
public class TimeUtils {
	private static final String FULL = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Now, as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String timeofnow() {
		return new SimpleDateFormat(FULL, Locale.US).format(new Date());
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" shown as "yyyy-MM-dd HH:mm"; other text comes back as it is.
	 */
	public static String getTime_yyyymmdd_hhmm(String time) {
		if (StringUtils.isEmpty(time)) {
			return "";
		}
		try {
			Date date = new SimpleDateFormat(FULL, Locale.US).parse(time);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(date);
		} catch (ParseException e) {
			return time;
		}
	}
}
