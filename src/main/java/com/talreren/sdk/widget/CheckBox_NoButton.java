package com.talreren.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

/**
 * A check box without the box: a text view that toggles its checked state on each click and shows
 * it through its background and text colour state lists (state_checked).
 */
public class CheckBox_NoButton extends TextView implements Checkable {

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private boolean mChecked = false;
	private boolean mBroadcasting = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	public CheckBox_NoButton(Context context) {
		this(context, null);
	}

	public CheckBox_NoButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public interface OnCheckedChangeListener {
		public void onCheckedChanged(CheckBox_NoButton buttonView, boolean isChecked);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	@Override
	public boolean performClick() {
		toggle();
		return super.performClick();
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		if (mChecked == checked) {
			return;
		}
		mChecked = checked;
		refreshDrawableState();
		// A listener that changes the state again is not re-entered.
		if (mBroadcasting) {
			return;
		}
		mBroadcasting = true;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
		}
		mBroadcasting = false;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}
}
