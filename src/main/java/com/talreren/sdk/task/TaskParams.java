/*
 * Wraps a string-keyed map of task arguments with typed getters that convert values through their
 * string form and return fallback values instead of throwing.
 */
package com.talreren.sdk.task;

import com.talreren.sdk.util.DebugUtils;

import java.util.HashMap;

public class TaskParams {

	private HashMap<String, Object> mParams = null;

	public TaskParams() {
		mParams = new HashMap<String, Object>();
	}

	public Object get(String key) {
		return mParams.get(key);
	}

	public void put(String key, Object obj) {
		mParams.put(key, obj);
	}

	public String getString(String key) {
		return mParams.get(key) == null ? "" : mParams.get(key).toString();
	}

	public boolean getBoolean(String key) {
		if (mParams.get(key) == null) {
			return false;
		} else {
			// Only a value whose text equals "true" ignoring case gives true; "TRUE" is true,
			// "yes" or 1 is false.
			return "true".equalsIgnoreCase(mParams.get(key).toString()) ? true : false;
		}
	}

	public int getInt(String key) {
		// A missing key becomes the text "null", which fails to parse, so -999 is returned; "42"
		// gives 42, but 42.0 gives -999.
		int result = -999;
		try {
			result = Integer.parseInt(String.valueOf(mParams.get(key)));
		} catch (NumberFormatException e) {
			DebugUtils.error(e.getMessage(), e);
		}
		return result;
	}

	public int getInt(String key, int notthing) {
		int result = notthing;
		try {
			// A missing key throws NullPointerException here, caught below, so the given default
			// is returned.
			result = Integer.parseInt(mParams.get(key).toString());
		} catch (Exception e) {
			DebugUtils.error(e.getMessage(), e);
		}
		return result;
	}

	public double getDouble(String key) {
		double result = -999;
		try {
			result = Double.parseDouble(String.valueOf(mParams.get(key)));
		} catch (NumberFormatException e) {
			DebugUtils.error(e.getMessage(), e);
		}
		return result;
	}

	public HashMap<String, Object> getHashMap() {
		// Returns the backing map itself, so edits change these parameters.
		return mParams;
	}
}
