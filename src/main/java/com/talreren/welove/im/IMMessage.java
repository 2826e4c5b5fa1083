/*
 * A serializable chat message entity filled from a JSON object. The JSON constructor reads only
 * the receiver, sender, content and create time, and every other field keeps its default.
 * getBuilder returns one shared instance whose create method builds a fresh message from JSON for
 * each call.
 */
package com.talreren.welove.im;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.io.Serializable;

public class IMMessage extends Entity implements Entity.Builder<IMMessage>, Serializable {
	private static final long serialVersionUID = -3402625129195509986L;
	private static IMMessage mMessageDetailBuilder;
	public int objPhotoId;
	public int photoId;
	public int receiverId;
	public int memberId;
    public int loveLevel;
	/* 消息类型(发送成功，发送失败) */
	public static final int IMMSG_SEND_OK = 0;
	public static final int IMMSG_SEND_FAIL = 1;
	public static final int IMMSG_SEND_ING = 2;
	public int senderId;
	public String content;
	/**
	 * A message starts as in progress until code elsewhere sets it to sent or failed.
	 */
	public int sendStatus = IMMSG_SEND_ING;
	public String createTime = "";
	public long mTimeStamp = -1;
	public int mIsShowTime = 1;
	public boolean showDateDivider = false;
	public String nickName = "";
	public String objNickname = "";

	public IMMessage() {
	}

	/**
	 * With null json every field keeps its default. Missing keys give 0 for the ids and an empty
	 * string for content and createTime.
	 */
	public IMMessage(JSONObject json) {
		if (json != null) {
			receiverId = json.optInt("receiverId");
			senderId = json.optInt("senderId");
			content = json.optString("content");
			createTime = json.optString("createTime");
		}
	}

	@Override
	public IMMessage create(JSONObject jsonObject) {
		return new IMMessage(jsonObject);
	}

	/**
	 * Created on first call and reused afterwards; callers use it only for its create method.
	 */
	public static Builder<IMMessage> getBuilder() {
		if (mMessageDetailBuilder == null) {
			mMessageDetailBuilder = new IMMessage();
		}
		return mMessageDetailBuilder;
	}
}
