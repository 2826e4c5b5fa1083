package com.talreren.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreren.sdk.R;

/**
 * Base of the SDK's dialogs: a title, a message, a content area and either a single button or a
 * left and a right button, from the layout given (views it lacks are skipped). A button closes the
 * dialog and then runs its listener; only the left button of a dialog holding the caller's own
 * views (addView) leaves closing to its listener, which closes it once the input is accepted.
 * isBackKey says whether the back key closes the dialog; closing a two-button dialog so then goes
 * where its right button goes.
 */
public class ReDialog extends Dialog implements View.OnClickListener {

	protected Context mContext;
	protected TextView mTitleView;
	protected TextView mMessageView;
	protected LinearLayout mContentLayout;
	protected Button mSingleButton;
	protected Button mLeftButton;
	protected Button mRightButton;

	private View.OnClickListener mSingleButtonListener;
	private View.OnClickListener mLeftBtnListener;
	private View.OnClickListener mRightBtnListener;
	private boolean mHasCallerViews = false;

	public ReDialog(Context context, int layoutId, String title, String message, View contentView,
			boolean isBackKey) {
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
		setCancelable(isBackKey);

		mTitleView = (TextView) findViewById(R.id.dialog_title);
		mMessageView = (TextView) findViewById(R.id.dialog_message);
		mContentLayout = (LinearLayout) findViewById(R.id.dialog_content);
		mSingleButton = (Button) findViewById(R.id.dialog_single_button);
		mLeftButton = (Button) findViewById(R.id.dialog_left_button);
		mRightButton = (Button) findViewById(R.id.dialog_right_button);

		setTitleText(title);
		setMessageText(message);
		if (contentView != null && mContentLayout != null) {
			mContentLayout.addView(contentView);
		}
		for (Button button : new Button[] { mSingleButton, mLeftButton, mRightButton }) {
			if (button != null) {
				button.setOnClickListener(this);
			}
		}
	}

	protected void setTitleText(String title) {
		if (mTitleView != null) {
			mTitleView.setText(title);
			mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		}
	}

	protected void setMessageText(String message) {
		if (mMessageView != null) {
			mMessageView.setText(message);
			mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		}
	}

	/** Shows only the single button. */
	protected void useSingleButton() {
		setVisible(mSingleButton, true);
		setVisible(mLeftButton, false);
		setVisible(mRightButton, false);
	}

	/** Shows only the left and right buttons. */
	protected void useTwoButtons() {
		setVisible(mSingleButton, false);
		setVisible(mLeftButton, true);
		setVisible(mRightButton, true);
	}

	private static void setVisible(View view, boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/** Adds a view of the caller's to the content area. */
	public void addView(View view, LinearLayout.LayoutParams params) {
		mHasCallerViews = true;
		mContentLayout.addView(view, params);
	}

	public void setSingleButtonListener(View.OnClickListener listener) {
		mSingleButtonListener = listener;
	}

	public void setHideSingleButton() {
		setVisible(mSingleButton, false);
	}

	public void setLeftBtnText(String text) {
		if (mLeftButton != null) {
			mLeftButton.setText(text);
		}
	}

	public void setRightBtnText(String text) {
		if (mRightButton != null) {
			mRightButton.setText(text);
		}
	}

	public void setLeftBtnListener(View.OnClickListener listener) {
		mLeftBtnListener = listener;
	}

	public void setRightBtnListener(View.OnClickListener listener) {
		mRightBtnListener = listener;
	}

	@Override
	public void cancel() {
		super.cancel();
		if (mRightButton != null && mRightButton.getVisibility() == View.VISIBLE
				&& mRightBtnListener != null) {
			mRightBtnListener.onClick(mRightButton);
		}
	}

	@Override
	public void onClick(View v) {
		View.OnClickListener listener = null;
		boolean close = true;
		if (v == mSingleButton) {
			listener = mSingleButtonListener;
		} else if (v == mLeftButton) {
			listener = mLeftBtnListener;
			close = !mHasCallerViews;
		} else if (v == mRightButton) {
			listener = mRightBtnListener;
		}
		if (close && isShowing()) {
			dismiss();
		}
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
