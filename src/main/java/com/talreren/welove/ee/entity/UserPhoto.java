/*
 * Parses one photo entry, mapping the JSON keys avatar, fullAvatar, type, verifiedFlag, createTime
 * and status onto fields with other names, and toString writes them back under those JSON keys. A
 * shared instance from getBuilder serves as the factory for create(JSONObject).
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;
import com.talreren.sdk.util.StringUtils;

import java.io.Serializable;

public class UserPhoto extends Entity implements Entity.Builder<UserPhoto>, Serializable {


    private static final long serialVersionUID = -715214675221509971L;

    public String photoname;// 照片名
    /**
     * Initialised to empty so photoPath is non-null on the no-arg and null-argument paths as well.
     */
    public String photoPath = ""; // 照片地址
    public int verifiedFlag; // 公章展示，1，展示，其他不展示
    public String uploadDate; // 上传时间
    public int status; // 状态， 0不展示，1展示
    public int type; // 1头像 2生活照 3全身照

    private static UserPhoto mBuilder;

    public UserPhoto() {
    }

    public UserPhoto(JSONObject jsonObject) {
        if (jsonObject != null) {
            photoname = jsonObject.optString("avatar", "");
            photoPath = jsonObject.optString("fullAvatar", "");
            type = jsonObject.optInt("type", 0);
            verifiedFlag = jsonObject.optInt("verifiedFlag", 0);
            uploadDate = jsonObject.optString("createTime");
            // status falls back to 1, shown, when missing, while type and verifiedFlag fall back
            // to 0.
            status = jsonObject.optInt("status", 1);
        }
    }

    public static Builder<UserPhoto> getBuilder() {
        if (mBuilder == null) {
            mBuilder = new UserPhoto();
        }
        return mBuilder;
    }

    @Override
    public UserPhoto create(JSONObject jsonObject) {
        return new UserPhoto(jsonObject);
    }

    @Override
    public String toString() {
        // The three ints print unquoted through %s, while the strings go through
        // StringUtils.addQuotationMarks; no Locale is passed, so the default one applies.
        return String.format(
            "{\"avatar\":%s, "
                + "\"fullAvatar\":%s, "
                + "\"type\":%s, "
                + "\"verifiedFlag\":%s, "
                + "\"status\":%s, "
                + "\"createTime\":%s}",
            StringUtils.addQuotationMarks(photoname),
            StringUtils.addQuotationMarks(photoPath),
            type,
            verifiedFlag,
            status,
            StringUtils.addQuotationMarks(uploadDate));
    }
}
