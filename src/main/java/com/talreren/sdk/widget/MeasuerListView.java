package com.talreren.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that measures to the full height of its rows instead of scrolling, for lists placed inside
 * another scrolling list or scroll view.
 */
public class MeasuerListView extends ListView {

	public MeasuerListView(Context context) {
		super(context);
	}

	public MeasuerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MeasuerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
