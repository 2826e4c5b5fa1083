/*
 * Parses a push request reply into a question name and an avatar URL, following the shared-builder
 * and clone pattern of the other entities.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.io.Serializable;

public class RequsetPushResult extends Entity implements Entity.Builder<RequsetPushResult>, Serializable, Cloneable {
	
	private static final long serialVersionUID = -7485907321081137518L;
	public String questionNameForPush;
	public String avatarURL;

	public RequsetPushResult(JSONObject json) {
		// For a non-null json, missing keys give ""; a null json leaves both fields null.
		if (null != json) {
			this.questionNameForPush = json.optString("questionNameForPush", "");
			this.avatarURL = json.optString("avatarURL", "");
		}
	}

	public RequsetPushResult() {
	}

	@Override
	public RequsetPushResult create(JSONObject jsonObject) {
		return new RequsetPushResult(jsonObject);
	}

	private static RequsetPushResult mBuilder;

	public static Entity.Builder<RequsetPushResult> getBuilder() {
		if (mBuilder == null) {
			mBuilder = new RequsetPushResult();
		}
		return mBuilder;
	}

	@Override
	public Object clone() {
		RequsetPushResult o = null;
		try {
			// A CloneNotSupportedException is turned into InternalError, so clone declares no
			// checked exception.
			o = (RequsetPushResult) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
		return o;
	}
}
