package com.talreren.welove.ee.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

/**
 * A slide show of the pictures placed in it (its children): while playing it shows the next one
 * every few seconds, sliding it in, and starts again after the last.
 */
public class SlideShowView extends ViewFlipper {

	private static final int INTERVAL = 3000;

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlipInterval(INTERVAL);
		setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
		setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right));
	}

	public void startPlay() {
		startFlipping();
	}

	public void stopPlay() {
		stopFlipping();
	}
}
