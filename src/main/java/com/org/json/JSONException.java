package com.org.json;

/**
 * Checked exception, so callers must catch or declare it.
 */
@SuppressWarnings("serial")
public class JSONException extends Exception{
	
	public JSONException(String s) {
		super(s);
	}
}
