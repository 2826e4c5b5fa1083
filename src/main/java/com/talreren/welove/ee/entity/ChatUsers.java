/*
 * Holds one page of chat contacts: the server's totalCount and one ChatUserDetail per resultList
 * element, built in list order through ChatUserDetail's builder.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.util.ArrayList;

public class ChatUsers extends Entity implements Entity.Builder<ChatUsers> {
    private static ChatUsers mMessageDetailsBuilder;

    public ArrayList<ChatUserDetail> mMessageDetails = new ArrayList<ChatUserDetail>();
    public int totalCount = 0;

    public ChatUsers() {

    }

    public ChatUsers(JSONObject response) {
        if (response != null) {
            // This is the server's figure and is not taken from the list, so it can differ from
            // mMessageDetails.size(), for example on a partial page.
            totalCount = response.optInt("totalCount", 0);
            JSONArray resultList = response.optJSONArray("resultList");
            // A missing or empty resultList leaves the list empty rather than null.
            if (resultList != null && resultList.length() > 0) {
                int length = resultList.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = resultList.optJSONObject(i);
                    ChatUserDetail messageDetail = ChatUserDetail.getBuilder().create(jsonObject);
                    mMessageDetails.add(messageDetail);
                }
            }
        }
    }

    public static Builder<ChatUsers> getBuilder() {
        if (mMessageDetailsBuilder == null) {
            mMessageDetailsBuilder = new ChatUsers();
        }

        return mMessageDetailsBuilder;
    }

    @Override
    public ChatUsers create(JSONObject response) {
        return new ChatUsers(response);
    }
}
