package com.talreren.sdk.util;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * View animations of the sdk widgets.
 */
public class AnimUtils {
	private static final long DURATION = 300;

	/**
	 * Moves the view from (fromX, fromY) to (toX, toY) in pixels and leaves it there.
	 */
	public static void translate(View view, float fromX, float toX, float fromY, float toY) {
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
		animation.setDuration(DURATION);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
}
