// Small working replacement for the kankan wheel widget (not served): what a wheel shows.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	int getItemsCount();

	/** The view of item index, reusing cachedView when it is not null. */
	View getItem(int index, View cachedView, ViewGroup parent);
}
