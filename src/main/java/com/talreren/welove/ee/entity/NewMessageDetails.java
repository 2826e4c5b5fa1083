/*
 * Parses a message-list response into a list of NewMessageDetail entries plus an unread count,
 * building each entry in array order through the NewMessageDetail builder.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.util.ArrayList;

public class NewMessageDetails extends Entity implements Entity.Builder<NewMessageDetails> {

    public ArrayList<NewMessageDetail> mMessageDetail = new ArrayList<NewMessageDetail>();

    public int noReadCount;//未读、新问答消息数量
    private static NewMessageDetails mMessageDetailsBuilder = null;

    public NewMessageDetails() {
    }

    public NewMessageDetails(JSONObject json) {
        if (json != null) {
            noReadCount = json.optInt("noReadCount", 0);
            JSONArray resultList = json.optJSONArray("resultList");
            if (resultList != null && resultList.length() > 0) {
                int length = resultList.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = resultList.optJSONObject(i);
                    // Every element is added, even one that is not an object. In that case
                    // optJSONObject gives null and the entry keeps all fields at their initial
                    // values, so the list length always equals resultList's length.
                    NewMessageDetail messageDetail = (NewMessageDetail) (NewMessageDetail.getBuilder().create(jsonObject));
                    mMessageDetail.add(messageDetail);
                }
            }
        }
    }

    public static Builder<NewMessageDetails> getBuilder() {
        if (mMessageDetailsBuilder == null) {
            mMessageDetailsBuilder = new NewMessageDetails();
        }
        return mMessageDetailsBuilder;
    }

    @Override
    public NewMessageDetails create(JSONObject pJson) {
        return new NewMessageDetails(pJson);
    }
}
