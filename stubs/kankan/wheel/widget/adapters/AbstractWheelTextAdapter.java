// Small working replacement for the kankan wheel widget (not served): base of the text adapters,
// showing each item as a centred one-line TextView.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	private int mTextColor = 0xff585858;
	private int mTextSize = 18;
	private int mTextPadding = 5;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/** Text colour (ARGB) of the items. */
	public void setTextColor(int textColor) {
		mTextColor = textColor;
	}

	/** Text size of the items, in sp. */
	public void setTextSize(int textSize) {
		mTextSize = textSize;
	}

	/** Padding around each item's text, in pixels. */
	public void setTextPadding(int textPadding) {
		mTextPadding = textPadding;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		view.setText(getItemText(index));
		configureTextView(view);
		return view;
	}

	protected void configureTextView(TextView view) {
		view.setTextColor(mTextColor);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(mTextSize);
		view.setPadding(mTextPadding, mTextPadding, mTextPadding, mTextPadding);
		view.setSingleLine(true);
	}
}
