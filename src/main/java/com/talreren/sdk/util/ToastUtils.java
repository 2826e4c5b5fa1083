/*
 * Each public method ends in show, which makes a plain Toast; the overloads that take a resource
 * id first look the text up with context.getString, so the error, tip, smile and message forms
 * differ only in name and in where their text comes from.
 */
package com.talreren.sdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user: an error, a tip, a success ("smile") and a plain message. A null
 * text shows nothing.
 */
public class ToastUtils {

	public static void ErrorToast(Context context, int resId, int duration) {
		show(context, context.getString(resId), duration);
	}

	public static void ErrorToast(Context context, String text, int duration) {
		show(context, text, duration);
	}

	public static void TipToast(Context context, int resId, int duration) {
		show(context, context.getString(resId), duration);
	}

	public static void TipToast(Context context, String text, int duration) {
		show(context, text, duration);
	}

	public static void SmileToast(Context context, int resId, int duration) {
		show(context, context.getString(resId), duration);
	}

	public static void showMessage(Context context, int resId, int duration) {
		show(context, context.getString(resId), duration);
	}

	public static void showMessage(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	private static void show(Context context, String text, int duration) {
		// An empty string is skipped just like null, and so is a null context.
		if (context != null && !StringUtils.isEmpty(text)) {
			Toast.makeText(context, text, duration).show();
		}
	}
}
