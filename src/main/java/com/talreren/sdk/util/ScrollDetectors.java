package com.talreren.sdk.util;

/**
 * The scroll detector type that ScrollDetectorFactory builds for a scrolled view.
 */
public class ScrollDetectors {

	/**
	 * Tells whether the view can still scroll in a direction (negative: left/up, positive:
	 * right/down).
	 */
	public interface ScrollDetector {
		boolean canScrollHorizontal(int direction);

		boolean canScrollVertical(int direction);
	}
}
