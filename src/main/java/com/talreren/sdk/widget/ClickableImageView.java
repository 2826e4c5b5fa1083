/*
 * Image view that stores one click listener through the ClickableItem methods and hands it back on
 * request; nothing in this class registers it with the view or calls it.
 */
package com.talreren.sdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

public class ClickableImageView extends ZaImageView implements ClickableItem {

	private OnClickListener viewOnClickListener;
	
	public ClickableImageView(Context context) {
		super(context);
	}

	public ClickableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClickableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public OnClickListener getViewOnClickAction() {
		return viewOnClickListener;
	}

	/**
	 * Only forwards to the superclass and adds no behaviour.
	 */
	@Override
	protected void onFocusChanged(boolean hasWindowFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(hasWindowFocus, direction, previouslyFocusedRect);
	}

	@Override
	public void setViewOnClickAction(OnClickListener listener) {
		this.viewOnClickListener = listener;
	}
}
