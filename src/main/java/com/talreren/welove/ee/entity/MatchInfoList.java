/*
 * Wraps a page of match candidates: each object in "resultList" becomes a MatchInfo through
 * MatchInfo's shared builder, and today's remaining match count is read alongside. getBuilder
 * creates a single empty instance on first use, and that instance acts as the factory.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.util.ArrayList;

public class MatchInfoList extends Entity implements Entity.Builder<MatchInfoList> {

    public ArrayList<MatchInfo> mMatchInfos = new ArrayList<MatchInfo>();
    /**
     * Stays 0 when the JSON object itself is null, but becomes -1 when the object is present
     * without the key, so the two cases can be told apart.
     */
    public int todaySurplusMatchCount;

    public MatchInfoList(JSONObject MatchInfoListJson){
        if (MatchInfoListJson != null) {

            if(MatchInfoListJson.optJSONArray("resultList")!=null) {
                JSONArray datasArray = MatchInfoListJson.optJSONArray("resultList");
                for(int i=0; i < datasArray.length(); i++) {
                    JSONObject matchInfo = datasArray.optJSONObject(i);
                    // Elements that are not objects are dropped, so only usable entries are kept,
                    // in array order.
                    if(matchInfo != null){
                        mMatchInfos.add(MatchInfo.getBuilder().create(matchInfo));
                    }
                }
            }
            todaySurplusMatchCount = MatchInfoListJson.optInt("todaySurplusMatchCount", -1);
        }
    }

    public MatchInfoList() {//构造创建器

    }

    private static MatchInfoList mMatchInfoListBuilder;

    public static Entity.Builder<MatchInfoList> getBuilder() {
        if (mMatchInfoListBuilder == null) {
            mMatchInfoListBuilder = new MatchInfoList();
        }
        return mMatchInfoListBuilder;
    }

    @Override
    public MatchInfoList create(final JSONObject jsonObject) {
        return new MatchInfoList(jsonObject);
    }
}
