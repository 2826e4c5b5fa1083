/*
 * Holds the settings for one local push message, read from a JSON object: the on/off switch, the
 * type, the title, the content and the icon address. As in the other entities, getBuilder creates
 * one empty instance the first time it is called, and that instance's create parses each object
 * into a new LocalPushDetail.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;
import com.talreren.sdk.entity.Entity.Builder;

import java.io.Serializable;

public class LocalPushDetail extends Entity implements Builder<LocalPushDetail>, Serializable, Cloneable{
    
    private static final long serialVersionUID = 4173178582102256119L;
    /**
     * Filled from the key "switch", so the field name and the JSON key differ.
     */
    public String switchs;                              //ON/OFF
    public String pushType;                             //邮件/短信/推送，根据此字段在对应的地方显示
    public String pushTitle;
    public String pushContent;
    public String pushIconUrl;

    public LocalPushDetail(JSONObject json){
        if (json != null) {
            // In org.json, optString without a default returns "" for a missing key, so after a
            // non-null object all five fields are non-null.
            switchs = json.optString("switch");
            pushType = json.optString("pushType");
            pushTitle = json.optString("pushTitle");
            pushContent = json.optString("pushContent");
            pushIconUrl = json.optString("pushIconUrl");
        }
    }

    public LocalPushDetail(){

    }

    @Override
    public LocalPushDetail create(final JSONObject jsonObject) {
        return new LocalPushDetail(jsonObject);
    }

    private static LocalPushDetail mBuilder;

    public static Builder<LocalPushDetail> getBuilder() {
        if (mBuilder == null) {
            mBuilder = new LocalPushDetail();
        }
        return mBuilder;
    }


}
