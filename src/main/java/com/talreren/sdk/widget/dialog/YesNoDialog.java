package com.talreren.sdk.widget.dialog;

import android.content.Context;
import android.view.View;

import com.talreren.sdk.R;

/**
 * A question: title, message and a left (yes) and a right (no) button.
 */
public class YesNoDialog extends ReDialog {

	public YesNoDialog(Context context, String title, String message, View contentView, boolean isBackKey) {
		super(context, R.layout.dialog_re, title, message, contentView, isBackKey);
		useTwoButtons();
	}

	public YesNoDialog(Context context, int titleId, String message, boolean isBackKey) {
		this(context, context.getString(titleId), message, null, isBackKey);
	}
}
