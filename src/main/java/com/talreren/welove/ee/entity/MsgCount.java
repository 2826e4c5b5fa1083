/*
 * Holds two unread-message counters parsed from JSON, each 0 when its key is absent or the JSON is
 * null; getBuilder returns a shared empty instance whose create builds a new counter object.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.io.Serializable;

public class MsgCount extends Entity implements Entity.Builder<MsgCount>, Serializable {

    public int noReadCount;//未读、新问答消息数量
    /**
     * Unread chat count, read from noReadChatCount and kept separate from noReadCount.
     */
    public int noReadChatCount;

    private static MsgCount mBuilder = null;
    private static final long serialVersionUID = -2065170221436477616L;


    public MsgCount() {
    }

    public MsgCount(JSONObject json) {
        if (json != null) {
            noReadCount = json.optInt("noReadCount", 0);
            noReadChatCount = json.optInt("noReadChatCount", 0);
        }
    }

    public static Builder<MsgCount> getBuilder() {
        if (mBuilder == null) {
            mBuilder = new MsgCount();
        }
        return mBuilder;
    }

    @Override
    public MsgCount create(JSONObject pJson) {
        return new MsgCount(pJson);
    }
}
