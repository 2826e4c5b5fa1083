/*
 * A CheckedTextView that toggles its checked state on each click through a click listener it
 * installs on itself in its constructors. A listener object can be stored through
 * setOnCheckChangeListener.
 */
package com.talreren.welove.ee.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;

import com.talreren.welove.ee.fragment.knowstep.ICheckTextViewListener;

/**
 * 重写CheckTextView的Click事件监听
 */
public class MyCheckBoxTextView extends CheckedTextView{
	private Context		    mContext;
	private ICheckTextViewListener mListener;

	/**
	 * This constructor passes null attributes and no default style.
	 */
	public MyCheckBoxTextView(Context context) {
		super(context, null);
		mContext = context;
		initialize();
	}

	public MyCheckBoxTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyCheckBoxTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initialize();
	}

	private void initialize() {
		// Calling setOnClickListener from outside replaces this handler, so clicks would stop
		// toggling the view.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					toggle();
					if (mListener != null) {
					}
			}
		});
	}

	public void setOnCheckChangeListener(ICheckTextViewListener listener) {
		this.mListener = listener;
	}



}
