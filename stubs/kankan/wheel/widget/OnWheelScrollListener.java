// Small working replacement for the kankan wheel widget (not served): listener of scrolling.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	/** Called when the user starts moving the wheel. */
	void onScrollingStarted(WheelView wheel);

	/** Called when the wheel has settled on its current item. */
	void onScrollingFinished(WheelView wheel);
}
