package com.talreren.sdk.widget.dialog;

/**
 * Receives what a choice dialog or picker hands back, e.g. the text typed, the index picked, or
 * year, month and day.
 */
public interface DialogTools_Expand<T> {
	@SuppressWarnings("unchecked")
	public void result(T... result);
}
