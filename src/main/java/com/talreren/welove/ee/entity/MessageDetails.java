package com.talreren.welove.ee.entity;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MessageDetails extends Entity implements Entity.Builder<MessageDetails> {

    /**
     * Keyed by memberId as text. Insertion order keeps members in the order they first appear: ids
     * 5, 7, 5 give keys "5" and "7", with two messages under "5".
     */
    public LinkedHashMap<String, ArrayList<MessageDetail>> mMessageDetail = new LinkedHashMap<String, ArrayList<MessageDetail>>();

    public int noReadCount;//未读、新问答消息数量
    /**
     * 未回复的
     */
    public int noReadCountUnUser;
    private static MessageDetails mMessageDetailsBuilder = null;

    public MessageDetails() {
    }

    public MessageDetails(JSONObject json) {
        if (json != null) {
            // Taken from the server as sent, not counted from the list.
            noReadCount = json.optInt("noReadCount", 0);
            JSONArray resultList = json.optJSONArray("resultList");
            if (resultList != null && resultList.length() > 0) {
                int length = resultList.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = resultList.optJSONObject(i);
                    // An entry that is not an object still yields a blank MessageDetail, grouped
                    // under key "0".
                    MessageDetail messageDetail = (MessageDetail) (MessageDetail.getBuilder().create(jsonObject));
                    if (mMessageDetail.containsKey(messageDetail.memberId + "")) {
                        mMessageDetail.get(messageDetail.memberId + "").add(messageDetail);
                        if (messageDetail.ifRead == 0) {
                            noReadCountUnUser++;
                        }
                    } else {
                        ArrayList<MessageDetail> messageDetailArrayList = new ArrayList<MessageDetail>();
                        messageDetailArrayList.add(messageDetail);
                        mMessageDetail.put(messageDetail.memberId + "", messageDetailArrayList);
                    }
                }
            }
        }
    }

    public static Builder<MessageDetails> getBuilder() {
        if (mMessageDetailsBuilder == null) {
            mMessageDetailsBuilder = new MessageDetails();
        }
        return mMessageDetailsBuilder;
    }

    @Override
    public MessageDetails create(JSONObject pJson) {
        return new MessageDetails(pJson);
    }
}
