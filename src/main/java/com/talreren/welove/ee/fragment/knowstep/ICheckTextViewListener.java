/*
 * Callback that reports a CheckedTextView together with its new checked state.
 */
package com.talreren.welove.ee.fragment.knowstep;

import android.widget.CheckedTextView;

public interface ICheckTextViewListener {
	void onCheckChangeListener(CheckedTextView cb, boolean isChecked);
}
