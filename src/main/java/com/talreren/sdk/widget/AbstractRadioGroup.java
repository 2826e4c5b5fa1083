/*
 * Base layout for three radio buttons that it checks by index, labels in a two- or three-button
 * form, and gives one shared click listener. Nothing here assigns the three button fields, so a
 * subclass has to set all of them before any of these methods runs.
 */
package com.talreren.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

/**
 * 自定义RadioGroup抽象类
 * 
 */
public abstract class AbstractRadioGroup extends RelativeLayout implements CompoundButton.OnCheckedChangeListener,IRadioGroup {

	protected RadioButton  mLeft_radio, mMiddle_radio, mRight_radio;

	protected Context mContext;
	/**
	 * Count of buttons in use, 3 by default; the two-label setTitleName sets 2 and hides the
	 * middle button, the three-label one sets 3 and shows it again.
	 */
	protected int widgetNum = 3;

	public AbstractRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	/**
	 * 0, 1 and 2 check the left, middle and right button; any other value changes nothing.
	 */
	public void initFirstTabChecked(int checkedNo) {
		switch (checkedNo) {
		case 0:
			mLeft_radio.setChecked(true);
			break;
		case 1:
			mMiddle_radio.setChecked(true);
			break;
		case 2:
			mRight_radio.setChecked(true);
			break;
		}

	}

	public void setTitleName(int leftId, int rightId) {
		setTitleName(mContext.getResources().getString(leftId), mContext
				.getResources().getString(rightId));
	}

	public void setTitleName(String leftName, String rgihtName) {
		widgetNum = 2;
		mLeft_radio.setText(leftName);
		mMiddle_radio.setVisibility(View.GONE);
		mRight_radio.setText(rgihtName);

	}

	public void setTitleName(int leftId, int midId, int rightId) {
		setTitleName(mContext.getResources().getString(leftId), mContext
				.getResources().getString(midId), mContext.getResources()
				.getString(rightId));
	}

	public void setTitleName(String leftName, String midName, String rgihtName) {
		widgetNum = 3;
		mLeft_radio.setText(leftName);
		mMiddle_radio.setVisibility(View.VISIBLE);
		mMiddle_radio.setText(midName);
		mRight_radio.setText(rgihtName);
	}

	/**
	 * The listener is given to the three buttons instead of the group itself, since super is not
	 * called.
	 */
	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		mLeft_radio.setOnClickListener(onClickListener);
		mMiddle_radio.setOnClickListener(onClickListener);
		mRight_radio.setOnClickListener(onClickListener);
	}

}
