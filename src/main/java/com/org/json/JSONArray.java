package com.org.json;

import java.util.Collection;

/**
 * The app's JSON array: reads and writes through the platform's org.json and reports its
 * failures as this package's checked JSONException.
 */
public class JSONArray {

	final org.json.JSONArray mArray;

	public JSONArray() {
		mArray = new org.json.JSONArray();
	}

	public JSONArray(String json) throws JSONException {
		try {
			mArray = new org.json.JSONArray(json);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	@SuppressWarnings("rawtypes")
	public JSONArray(Collection collection) {
		mArray = new org.json.JSONArray(collection);
	}

	JSONArray(org.json.JSONArray array) {
		mArray = array;
	}

	public int length() {
		return mArray.length();
	}

	public JSONArray put(Object value) {
		mArray.put(JSONObject.unwrap(value));
		return this;
	}

	public JSONArray put(int value) {
		mArray.put(value);
		return this;
	}

	public Object get(int index) throws JSONException {
		try {
			return JSONObject.wrap(mArray.get(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public String getString(int index) throws JSONException {
		try {
			return mArray.getString(index);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public int getInt(int index) throws JSONException {
		try {
			return mArray.getInt(index);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		try {
			return new JSONObject(mArray.getJSONObject(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public Object opt(int index) {
		return JSONObject.wrap(mArray.opt(index));
	}

	public String optString(int index) {
		return mArray.optString(index);
	}

	public String optString(int index, String fallback) {
		return mArray.optString(index, fallback);
	}

	public int optInt(int index) {
		return mArray.optInt(index);
	}

	public JSONObject optJSONObject(int index) {
		org.json.JSONObject object = mArray.optJSONObject(index);
		return object == null ? null : new JSONObject(object);
	}

	public JSONArray optJSONArray(int index) {
		org.json.JSONArray array = mArray.optJSONArray(index);
		return array == null ? null : new JSONArray(array);
	}

	@Override
	public String toString() {
		return mArray.toString();
	}
}
