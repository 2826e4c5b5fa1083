/*
 * Holds the startup photo path read from the startPhoto key: empty when the key is missing, null
 * when built from a null object or by the no-arg constructor that getBuilder uses for its shared
 * factory instance.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

public class StartPhoto extends Entity implements Entity.Builder<StartPhoto> {

	private static StartPhoto mBuilder;
	public String mPhotoPath;

	public StartPhoto(JSONObject jsonObject) {
		if (jsonObject != null) {
			mPhotoPath = jsonObject.optString("startPhoto");
		}
	}

	public StartPhoto() {
	}

	@Override
	public StartPhoto create(JSONObject jsonObject) {
		return new StartPhoto(jsonObject);
	}

	public static Builder<StartPhoto> getBuilder() {
		if (mBuilder == null) {
			mBuilder = new StartPhoto();
		}
		return mBuilder;
	}

}
