/*
 * Reads an identity photo's path and state from the JSON keys "avatarJobPath" and "jstate", and
 * toString writes them back under the same keys. The class is Serializable, and the shared empty
 * instance from getBuilder serves as the factory for new ones.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;
import com.talreren.sdk.entity.Entity.Builder;
import com.talreren.sdk.util.StringUtils;

import java.io.Serializable;

/**
 * <p/>
 * 描述：认证照片信息 <p/>
 */
public class IdentityPhoto extends Entity implements Builder<IdentityPhoto>, Serializable {

    private static final long serialVersionUID = -715217975221509971L;
    
    /**
     * Starts as "" so that a null JSON object still leaves a non-null path; verifiedFlag then
     * stays 0.
     */
    public String photoPath = "";       // 认证照片路径
    public int verifiedFlag; // 认证照片状态

    public IdentityPhoto() {
    }

    public IdentityPhoto(final JSONObject json) {
        if (json != null) {
            photoPath = json.optString("avatarJobPath", "");
            verifiedFlag = json.optInt("jstate", 0);
        }
    }

    private static IdentityPhoto mBuilder;

    public static Builder<IdentityPhoto> getBuilder() {
        if (mBuilder == null) {
            mBuilder = new IdentityPhoto();
        }
        return mBuilder;
    }

    @Override
    public IdentityPhoto create(final JSONObject jsonObject) {
        return new IdentityPhoto(jsonObject);
    }

    @Override
    public String toString() {
        // The path goes through StringUtils.addQuotationMarks, while the state is written as a
        // bare number.
        return String.format("{\"avatarJobPath\":%s, \"jstate\":%s}", StringUtils.addQuotationMarks(photoPath),
                verifiedFlag);
    }
}
