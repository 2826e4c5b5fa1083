// Small working replacement for the kankan wheel widget (not served): adapter of an array or list.
package kankan.wheel.widget.adapters;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private final List<T> mItems;

	public ArrayWheelAdapter(Context context, T[] items) {
		this(context, Arrays.asList(items));
	}

	public ArrayWheelAdapter(Context context, List<T> items) {
		super(context);
		mItems = items;
	}

	@Override
	public int getItemsCount() {
		return mItems.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		T item = mItems.get(index);
		return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
	}
}
