/*
 * Holds the text fields of a pushed activity ad, filled from a JSON object. Callers build
 * instances either with the JSON constructor directly or through the shared builder from
 * getBuilder(), whose create(JSONObject) just forwards to that constructor.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.io.Serializable;

/**
 * 推送活动广告详情
 * 
 */
public class PushAdDetail extends Entity implements Entity.Builder<PushAdDetail>, Serializable, Cloneable {
    private static final long serialVersionUID = 4173178582102256119L;
    public String activityTitle;
    public String activityPhoto;
    public String activityType;
    public String activityAddress;
    public String shareContent;
    public String shareDownoadUrl;
    
    /**
     * A null json leaves every field null; otherwise a missing key yields "" because the
     * one-argument optString falls back to an empty string.
     */
    public PushAdDetail(JSONObject json) {
        if (json == null) {
            return;
        }
        
        this.activityTitle = json.optString("activityTitle");
        this.activityPhoto = json.optString("activityPhoto");
        this.activityType = json.optString("activityType");
        this.activityAddress = json.optString("activityAddress");  
        this.shareContent = json.optString("shareContent");
        this.shareDownoadUrl= json.optString("shareDownoadUrl");       
    }

    public PushAdDetail() {
    }

    @Override
    public PushAdDetail create(JSONObject jsonObject) {
        return new PushAdDetail(jsonObject);
    }

    private static PushAdDetail mBuilder;

    /**
     * The shared builder is an empty instance created on the first call and reused afterwards; it
     * serves only as a factory for create.
     */
    public static Entity.Builder<PushAdDetail> getBuilder() {
        if (mBuilder == null) {
            mBuilder = new PushAdDetail();
        }
        return mBuilder;
    }
    
    @Override
    public Object clone() {
        PushAdDetail o = null;  
        try  
        {  
            o = (PushAdDetail) super.clone();  
        }  
        catch (CloneNotSupportedException e)  
        {  
            throw new InternalError(e.toString());  
        }  
         return o;  
    }

    @Override
    public String toString() {
        return String.format("{\"shareAddress\":%s}", activityAddress);
    }
}
