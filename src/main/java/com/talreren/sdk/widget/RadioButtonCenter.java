package com.talreren.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A radio button whose button drawable is drawn in the middle of the view, behind the text, instead
 * of at its left; no room is kept for it at the left, so centred text is centred in the whole view.
 */
public class RadioButtonCenter extends RadioButton {

	private Drawable mButtonDrawable;

	public RadioButtonCenter(Context context) {
		super(context);
	}

	public RadioButtonCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setButtonDrawable(Drawable drawable) {
		if (mButtonDrawable != null) {
			mButtonDrawable.setCallback(null);
		}
		mButtonDrawable = drawable;
		if (drawable != null) {
			drawable.setCallback(this);
			drawable.setState(getDrawableState());
		}
		// The framework would draw it at the left and keep room for it there.
		super.setButtonDrawable((Drawable) null);
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (mButtonDrawable != null) {
			mButtonDrawable.setState(getDrawableState());
			invalidate();
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return super.verifyDrawable(who) || who == mButtonDrawable;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable button = mButtonDrawable;
		if (button != null && button.getIntrinsicWidth() > 0 && button.getIntrinsicHeight() > 0) {
			int width = button.getIntrinsicWidth();
			int height = button.getIntrinsicHeight();
			int left = (getWidth() - width) / 2;
			int top = (getHeight() - height) / 2;
			button.setBounds(left, top, left + width, top + height);
			button.draw(canvas);
		}
		super.onDraw(canvas);
	}
}
