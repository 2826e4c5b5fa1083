package com.talreren.sdk.widget.dialog;

import android.content.Context;
import android.view.View;

import com.talreren.sdk.R;

/**
 * A notice: title, message and one button (which setHideSingleButton can hide).
 */
public class AboutDialog extends ReDialog {

	public AboutDialog(Context context, String title, String message, View contentView, boolean isBackKey) {
		super(context, R.layout.dialog_re, title, message, contentView, isBackKey);
		useSingleButton();
	}
}
