/*
 * Holds one conversation partner's summary parsed from JSON. It keeps identity and level fields, a
 * list of photos built through the UserPhoto builder, and verification and full-avatar data taken
 * from a nested avatarInfo object. getBuilder returns one shared empty instance whose create makes
 * a new record per JSON object.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.io.Serializable;
import java.util.ArrayList;

public class NewMessageDetail extends Entity implements Entity.Builder<NewMessageDetail>, Serializable {

    private static final long serialVersionUID = 1460331266614211598L;

    //用户警号
    public int memberId;
    public int gender;
    public String nickName;
    public String memberName;
    public String companyName;
    public String occupation;

    /**
     * 动力分数
     */
    public String indexLevel;
    public int loveLevel;

    /**
     * 头像信息
     */
    //认证标记
    public int verifiedFlag;
    //全身照地址
    public String fullAvatar;

    public ArrayList<UserPhoto> mPhotos = new ArrayList<UserPhoto>();

    private static NewMessageDetail mMessageDetailBuilder = null;

    /**
     * Starts false and is not set anywhere in this class.
     */
    public boolean hasLoadImage = false;

    public NewMessageDetail() {
    }

    public NewMessageDetail(JSONObject json) {
        if (json != null) {
            loveLevel = json.optInt("loveLevel", 0);
            indexLevel = json.optString("indexLevel", "0000");

            nickName = json.optString("nickName", "");
            gender = json.optInt("gender", 0);
            memberId = json.optInt("memberId");
            memberName = json.optString("memberName", "");
            companyName = json.optString("companyName", "");
            occupation = json.optString("occupation", "");

            // Only object elements become photos; null or non-object entries are skipped, so
            // mPhotos can be shorter than photoInfos.
            if (json.optJSONArray("photoInfos") != null) {
                JSONArray dataArray = json.optJSONArray("photoInfos");
                for (int i = 0; i < dataArray.length(); ++i) {
                    JSONObject photoInfos = dataArray.optJSONObject(i);
                    if (photoInfos != null) {
                        mPhotos.add(UserPhoto.getBuilder().create(photoInfos));
                    }
                }
            }

            if (json.has("avatarInfo")) {
                JSONObject avatarInfo = json.optJSONObject("avatarInfo");
                if (avatarInfo != null) {
                    // verifiedFlag falls back to 1 only when avatarInfo exists without it; with no
                    // avatarInfo at all it stays 0 and fullAvatar stays null.
                    verifiedFlag = avatarInfo.optInt("verifiedFlag", 1);
                    fullAvatar = avatarInfo.optString("fullAvatar");
                }
            }
        }
    }

    @Override
    public NewMessageDetail create(JSONObject pJson) {
        return new NewMessageDetail(pJson);
    }

    public static Builder<NewMessageDetail> getBuilder() {
        if (mMessageDetailBuilder == null) {
            mMessageDetailBuilder = new NewMessageDetail();
        }
        return mMessageDetailBuilder;
    }
}
