/*
 * Builds a horizontal row holding a hidden small progress bar and a tip, measures it once when it
 * is built to fix the pull height, and lets the list views switch the tip and spinner through
 * show.
 */
package com.talreren.sdk.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talreren.sdk.R;

/**
 * The pull-down header of DragRefreshView and DragRefreshListView: a small progress bar, shown
 * while loading, beside a tip. mHeaderHeight is the height a pull must reach.
 */
class DragRefreshHeader extends LinearLayout {

	final int mHeaderHeight;
	private ProgressBar mProgressBar;
	private TextView mTipsTextView;

	DragRefreshHeader(Context context) {
		super(context);
		// Ten density-independent pixels, so a density of 2.0 gives 20 px of padding around the
		// tip.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(View.GONE);
		addView(mProgressBar);
		mTipsTextView = new TextView(context);
		mTipsTextView.setPadding(padding, padding, padding, padding);
		mTipsTextView.setText(R.string.drag_refresh_pull);
		addView(mTipsTextView);
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Unspecified measuring yields the row's natural height, with four paddings as the floor:
		// 80 px at density 2.0.
		mHeaderHeight = Math.max(getMeasuredHeight(), 4 * padding);
	}

	void show(int tipId, boolean loading) {
		mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		mTipsTextView.setText(tipId);
	}
}
