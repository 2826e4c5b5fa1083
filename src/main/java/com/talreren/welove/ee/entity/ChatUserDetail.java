/*
 * Describes one chat contact: profile basics, a summary of the latest conversation and an avatar
 * address. The constructor reads the top-level profile fields first, then the optional chatInfoMap
 * for the unread count, sender, receiver, last message and read flag, and finally picks an avatar.
 * ChatUsers uses it for list rows, and ChatMessageHistoryDetails for both parties.
 */
package com.talreren.welove.ee.entity;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.io.Serializable;

public class ChatUserDetail extends Entity implements Entity.Builder<ChatUserDetail>, Serializable {
    private static final long serialVersionUID = 1460331266614211598L;
    private static ChatUserDetail mMessageDetailBuilder;

    public int photoId;
    /**
     * String fields start empty rather than null, so a missing key still reads as "".
     */
    public String nickName = "";
    public int memberId;
    public int loveLevel;
    public String lastcontent = "";
    public int notReadCount = 0;
    public String lastTime = "";
    public String fullAvatar = "";
    public int senderId;
    public int gender = 0;
    public int receiverId;
    public int isRead = 0;

    public ChatUserDetail() {

    }

    public ChatUserDetail(JSONObject response) {
        if (response != null) {
            photoId = response.optInt("photoId");
            nickName = response.optString("nickName", "");
            memberId = response.optInt("memberId");
            loveLevel = response.optInt("loveLevel", 0);
            gender = response.optInt("gender", 0);
            if(response.has("chatInfoMap") && response.optJSONObject("chatInfoMap") != null){
                JSONObject chatInfo =  response.optJSONObject("chatInfoMap");
                // The unread total arrives under the key count.
                notReadCount = chatInfo.optInt("count", 0);
                receiverId = chatInfo.optInt("receiverId");
                senderId = chatInfo.optInt("senderId");
                lastcontent = chatInfo.optString("lastcontent", "");
                lastTime = chatInfo.optString("lastTime","");
                isRead = chatInfo.optInt("isRead", 0);

            }
            // avatarInfo.fullAvatar takes priority; optString without a fallback yields "" when
            // that key is missing.
            if(response.has("avatarInfo")&&response.optJSONObject("avatarInfo")!=null){
                JSONObject avatar =  response.optJSONObject("avatarInfo");
                fullAvatar = avatar.optString("fullAvatar");

            }
            // photoInfos is used only when fullAvatar is still empty, and then only its first
            // element; with no avatarInfo and two photos, the first photo's address is used.
            if(response.has("photoInfos") && response.optJSONArray("photoInfos") != null && response.optJSONArray("photoInfos").length()>0 && TextUtils.isEmpty(fullAvatar)){
                JSONArray avatar =  response.optJSONArray("photoInfos");
                JSONObject avatarJ = avatar.optJSONObject(0);
                fullAvatar = avatarJ.optString("fullAvatar");
            }
        }
    }

    public static Builder<ChatUserDetail> getBuilder() {
        if (mMessageDetailBuilder == null) {
            mMessageDetailBuilder = new ChatUserDetail();
        }

        return mMessageDetailBuilder;
    }

    @Override
    public ChatUserDetail create(JSONObject response) {
        return new ChatUserDetail(response);
    }
}
