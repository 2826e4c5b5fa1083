package com.talreren.sdk.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.talreren.sdk.R;

/**
 * A progress dialog on one of the progress layouts (a bar, or a spinning wheel): title, message,
 * progress and one button.
 */
public class ProgressDialog extends ReDialog {

	private ProgressBar mProgressBar;

	public ProgressDialog(Context context, int layoutId, String title, String message, View contentView,
			boolean isBackKey) {
		super(context, layoutId, title, message, contentView, isBackKey);
		mProgressBar = (ProgressBar) findViewById(R.id.dialog_progressbar);
		useSingleButton();
	}

	public void setHideTitle() {
		if (mTitleView != null) {
			mTitleView.setVisibility(View.GONE);
		}
	}

	public void setMessage(String message) {
		setMessageText(message);
	}

	public void setProgress(int progress) {
		if (mProgressBar != null) {
			mProgressBar.setProgress(progress);
		}
	}

	public void setSecondaryProgress(int progress) {
		if (mProgressBar != null) {
			mProgressBar.setSecondaryProgress(progress);
		}
	}

	public void setProcessMaxValue(int maxValue) {
		if (mProgressBar != null) {
			mProgressBar.setMax(maxValue);
		}
	}

	/** True once the activity the dialog was built for is finishing, so it cannot be shown again. */
	public boolean isContextRelease() {
		return mContext instanceof Activity && ((Activity) mContext).isFinishing();
	}
}
