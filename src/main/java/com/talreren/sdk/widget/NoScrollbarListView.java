package com.talreren.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list without scroll bars or fading edges, as the choice dialogs use it.
 */
public class NoScrollbarListView extends ListView {

	public NoScrollbarListView(Context context) {
		this(context, null);
	}

	public NoScrollbarListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setVerticalFadingEdgeEnabled(false);
	}
}
