package com.talreren.sdk.adapter.slideexpandable;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.talreren.sdk.animation.ExpandCollapseAnimation;

/**
 * Wraps a list adapter whose rows hold two views in the same place: the normal one
 * (getUnExpandView) and a hidden one (getExpandableView). A click on a row's normal view slides its
 * hidden view in; a click on the hidden view closes the row again. Only one row is open at a time:
 * opening one closes the one open before.
 */
public abstract class AbstractSlideExpandableListAdapter extends AbstractNormalListAdapter {

	/** The position of the open row, or -1. */
	private int lastOpenPosition = -1;
	/** The views of the open row while it is on screen. */
	private View lastOpenItemView = null;
	private View lastOpenExpandView = null;

	private int animationDuration = 330;

	public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
		super(wrapped);
	}

	/** The hidden view of a row, shown when the row is opened. */
	public abstract View getExpandableView(View rowView);

	/** The normal view of a row, clicked to open it. */
	public abstract View getUnExpandView(View rowView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = wrapped.getView(position, convertView, parent);
		enableFor(view, position);
		return view;
	}

	private void enableFor(View rowView, final int position) {
		final View itemView = getUnExpandView(rowView);
		final View expandView = getExpandableView(rowView);
		if (itemView == null || expandView == null) {
			return;
		}
		// A recycled row shows the state of the position it now holds.
		if (position == lastOpenPosition) {
			itemView.setVisibility(View.GONE);
			expandView.setVisibility(View.VISIBLE);
			lastOpenItemView = itemView;
			lastOpenExpandView = expandView;
		} else {
			itemView.setVisibility(View.VISIBLE);
			expandView.setVisibility(View.GONE);
			if (expandView == lastOpenExpandView) {
				lastOpenItemView = null;
				lastOpenExpandView = null;
			}
		}
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(itemView, expandView, position);
			}
		});
		expandView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == lastOpenPosition) {
					collapseLastOpen();
				}
			}
		});
	}

	private void open(View itemView, View expandView, int position) {
		if (position == lastOpenPosition) {
			return;
		}
		collapseLastOpen();
		lastOpenPosition = position;
		lastOpenItemView = itemView;
		lastOpenExpandView = expandView;
		// The hidden view shows at once and slides in over the normal one, which hides at the end.
		expandView.setVisibility(View.VISIBLE);
		ExpandCollapseAnimation anim = new ExpandCollapseAnimation(itemView, expandView,
				ExpandCollapseAnimation.SHOW_LEFT);
		anim.setDuration(animationDuration);
		expandView.startAnimation(anim);
	}

	/**
	 * Closes the open row.
	 *
	 * @return true when a row was open
	 */
	@Override
	public boolean collapseLastOpen() {
		if (lastOpenPosition == -1) {
			return false;
		}
		if (lastOpenExpandView != null) {
			lastOpenExpandView.clearAnimation();
			lastOpenItemView.setVisibility(View.VISIBLE);
			lastOpenExpandView.setVisibility(View.GONE);
		}
		lastOpenPosition = -1;
		lastOpenItemView = null;
		lastOpenExpandView = null;
		return true;
	}

	@Override
	public Parcelable onSaveInstanceState(Parcelable superState) {
		SavedState ss = new SavedState(superState);
		ss.lastOpenPosition = lastOpenPosition;
		return ss;
	}

	@Override
	public void onRestoreInstanceState(SavedState state) {
		if (state != null) {
			lastOpenPosition = state.lastOpenPosition;
		}
	}

	/** The open row, kept over a rebuild of the list. */
	public static class SavedState extends View.BaseSavedState {

		public int lastOpenPosition = -1;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			lastOpenPosition = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(lastOpenPosition);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
