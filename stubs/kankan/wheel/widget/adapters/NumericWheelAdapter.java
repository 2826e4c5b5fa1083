// Small working replacement for the kankan wheel widget (not served): adapter of the numbers
// minValue..maxValue.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private final int mMinValue;
	private final int mMaxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		mMinValue = minValue;
		mMaxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return Math.max(0, mMaxValue - mMinValue + 1);
	}

	@Override
	protected CharSequence getItemText(int index) {
		return Integer.toString(mMinValue + index);
	}
}
