package com.talreren.sdk.widget.dialog;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;

/**
 * A yes/no dialog holding a date picker; onClick hands the picked date to the listener (month from
 * 0, as DatePicker counts).
 */
public class DatePickerYesNoDialog extends YesNoDialog {

	public interface OnDateSetListener {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}

	private final DatePicker mDatePicker;
	private final OnDateSetListener mOnDateSetListener;

	public DatePickerYesNoDialog(Context context, int titleId, String message,
			OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
		super(context, titleId, message, true);
		mOnDateSetListener = listener;
		mDatePicker = new DatePicker(context);
		mDatePicker.init(year, monthOfYear, dayOfMonth, null);
		mContentLayout.addView(mDatePicker, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void onClick() {
		if (mOnDateSetListener != null) {
			mDatePicker.clearFocus();
			mOnDateSetListener.onDateSet(mDatePicker, mDatePicker.getYear(),
					mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
		}
	}
}
