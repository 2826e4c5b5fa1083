/*
 * Holds a page of chat history: the messages, a count and the two parties' profiles. Each infoList
 * element becomes an IMMessage through that class's shared builder. The memberInfo and
 * objmemberInfo objects go through ChatUserDetail's builder.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;
import com.talreren.welove.im.IMMessage;

import java.util.ArrayList;

public class ChatMessageHistoryDetails extends Entity implements Entity.Builder<ChatMessageHistoryDetails> {
    private static ChatMessageHistoryDetails mMessageDetailsBuilder;

    public ArrayList<IMMessage> mMessageDetails = new ArrayList<IMMessage>();
    public int count;
    public ChatUserDetail mMyInfo, mObjInfo;

    public ChatMessageHistoryDetails() {

    }

    public ChatMessageHistoryDetails(JSONObject response) {
        if (response != null) {
            // The server's count is taken as sent and is not derived from the length of infoList.
            count = response.optInt("count", 0);
            if(response.has("infoList")){
                JSONArray resultList = response.optJSONArray("infoList");
                if (resultList != null && resultList.length() > 0) {
                    int length = resultList.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = resultList.optJSONObject(i);
                        IMMessage messageDetail = IMMessage.getBuilder().create(jsonObject);
                        // Each message loaded from history gets sendStatus 0, overriding whatever
                        // IMMessage's parser set.
                        messageDetail.sendStatus = 0;
                        mMessageDetails.add(messageDetail);
                    }
                }

            }

            if(response.has("memberInfo")){
                // Each profile stays null when its key is absent from the response.
                mMyInfo = ChatUserDetail.getBuilder().create(response.optJSONObject("memberInfo"));
            }

            if(response.has("objmemberInfo")){
                mObjInfo = ChatUserDetail.getBuilder().create(response.optJSONObject("objmemberInfo"));
            }

        }
    }

    public static Builder<ChatMessageHistoryDetails> getBuilder() {
        if (mMessageDetailsBuilder == null) {
            mMessageDetailsBuilder = new ChatMessageHistoryDetails();
        }

        return mMessageDetailsBuilder;
    }

    @Override
    public ChatMessageHistoryDetails create(JSONObject response) {
        return new ChatMessageHistoryDetails(response);
    }
}
