package com.org.json;

import java.util.Iterator;
import java.util.Map;

/**
 * The app's JSON object: reads and writes through the platform's org.json and reports its
 * failures as this package's checked JSONException.
 */
public class JSONObject {

	final org.json.JSONObject mObject;

	public JSONObject() {
		mObject = new org.json.JSONObject();
	}

	public JSONObject(String json) throws JSONException {
		try {
			mObject = new org.json.JSONObject(json);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	@SuppressWarnings("rawtypes")
	public JSONObject(Map map) {
		mObject = new org.json.JSONObject(map);
	}

	JSONObject(org.json.JSONObject object) {
		mObject = object;
	}

	static Object wrap(Object value) {
		if (value instanceof org.json.JSONObject) {
			return new JSONObject((org.json.JSONObject) value);
		}
		if (value instanceof org.json.JSONArray) {
			return new JSONArray((org.json.JSONArray) value);
		}
		return value;
	}

	static Object unwrap(Object value) {
		if (value instanceof JSONObject) {
			return ((JSONObject) value).mObject;
		}
		if (value instanceof JSONArray) {
			return ((JSONArray) value).mArray;
		}
		return value;
	}

	public int length() {
		return mObject.length();
	}

	public boolean has(String name) {
		return mObject.has(name);
	}

	public boolean isNull(String name) {
		return mObject.isNull(name);
	}

	@SuppressWarnings("unchecked")
	public Iterator<String> keys() {
		return mObject.keys();
	}

	public Object remove(String name) {
		return wrap(mObject.remove(name));
	}

	public JSONObject put(String name, Object value) throws JSONException {
		try {
			mObject.put(name, unwrap(value));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
		return this;
	}

	public JSONObject put(String name, int value) throws JSONException {
		return put(name, Integer.valueOf(value));
	}

	public JSONObject put(String name, long value) throws JSONException {
		return put(name, Long.valueOf(value));
	}

	public JSONObject put(String name, boolean value) throws JSONException {
		return put(name, Boolean.valueOf(value));
	}

	public Object get(String name) throws JSONException {
		try {
			return wrap(mObject.get(name));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public String getString(String name) throws JSONException {
		try {
			return mObject.getString(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public int getInt(String name) throws JSONException {
		try {
			return mObject.getInt(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public JSONObject getJSONObject(String name) throws JSONException {
		try {
			return new JSONObject(mObject.getJSONObject(name));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public JSONArray getJSONArray(String name) throws JSONException {
		try {
			return new JSONArray(mObject.getJSONArray(name));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public Object opt(String name) {
		return wrap(mObject.opt(name));
	}

	public String optString(String name) {
		return mObject.optString(name);
	}

	public String optString(String name, String fallback) {
		return mObject.optString(name, fallback);
	}

	public int optInt(String name) {
		return mObject.optInt(name);
	}

	public int optInt(String name, int fallback) {
		return mObject.optInt(name, fallback);
	}

	public long optLong(String name) {
		return mObject.optLong(name);
	}

	public long optLong(String name, long fallback) {
		return mObject.optLong(name, fallback);
	}

	public double optDouble(String name) {
		return mObject.optDouble(name);
	}

	public boolean optBoolean(String name) {
		return mObject.optBoolean(name);
	}

	public boolean optBoolean(String name, boolean fallback) {
		return mObject.optBoolean(name, fallback);
	}

	public JSONObject optJSONObject(String name) {
		org.json.JSONObject object = mObject.optJSONObject(name);
		return object == null ? null : new JSONObject(object);
	}

	public JSONArray optJSONArray(String name) {
		org.json.JSONArray array = mObject.optJSONArray(name);
		return array == null ? null : new JSONArray(array);
	}

	@Override
	public String toString() {
		return mObject.toString();
	}
}
