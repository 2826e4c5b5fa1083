package com.talreren.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The SDK's base image view (ClickableImageView builds on it).
 */
public class ZaImageView extends ImageView {

	public ZaImageView(Context context) {
		super(context);
	}

	public ZaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZaImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
