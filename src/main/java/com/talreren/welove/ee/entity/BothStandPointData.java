/*
 * Parses two principle sets, one under beiPrinciple and one under zhuPrinciple, each holding a
 * hope list and a hate list. Each set becomes a two-element list of string arrays (hope first,
 * hate second) appended to mStandpoint, beiPrinciple before zhuPrinciple. mStandpoint therefore
 * ends with zero to two entries, and an entry's index depends on which sets were present.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BothStandPointData extends Entity implements Entity.Builder<BothStandPointData>, Serializable {
    private static final long serialVersionUID = 3142969472166108831L;
    private static BothStandPointData mBuilder;
    // 每个元素(list)中第一个是希望的原则，第二个是讨厌的原则；先加对方(beiPrinciple)，后加自己(zhuPrinciple)
    public ArrayList<ArrayList<String[]>> mStandpoint = new ArrayList<ArrayList<String[]>>();

    public BothStandPointData() {

    }

    public BothStandPointData(JSONObject response) {
        if (response != null) {
            JSONObject objStandPoint = response.optJSONObject("beiPrinciple");
            // A set is used only when its hopePrinciple key exists; a missing hatePrinciple gives
            // an empty second array instead.
            if (objStandPoint != null && objStandPoint.has("hopePrinciple")) {
                JSONArray hope = objStandPoint.optJSONArray("hopePrinciple");
                JSONArray hate = objStandPoint.optJSONArray("hatePrinciple");
                ArrayList<String[]> temp = new ArrayList<String[]>();
                String[] str1 = new String[hope.length()];
                String[] str2 = new String[hate == null ? 0 : hate.length()];
                // One loop fills both arrays up to the longer length; with 3 hope items and 1 hate
                // item, i runs 0 to 2 and hate is written only at i = 0.
                for (int i = 0; i < str1.length || i < str2.length; i++) {
                    if (i < str1.length)
                        str1[i] = hope.optString(i);
                    if (i < str2.length)
                        str2[i] = hate.optString(i);

                }
                temp.add(str1);
                temp.add(str2);
                mStandpoint.add(temp);
            }

            // Same steps for zhuPrinciple; if beiPrinciple was skipped, this set lands at index 0
            // instead of 1.
            JSONObject myStandPoint = response.optJSONObject("zhuPrinciple");
            if (myStandPoint != null && myStandPoint.has("hopePrinciple")) {
                JSONArray hope = myStandPoint.optJSONArray("hopePrinciple");
                JSONArray hate = myStandPoint.optJSONArray("hatePrinciple");
                ArrayList<String[]> temp = new ArrayList<String[]>();
                String[] str1 = new String[hope.length()];
                String[] str2 = new String[hate == null ? 0 : hate.length()];
                for (int i = 0; i < str1.length || i < str2.length; i++) {
                    if (i < str1.length)
                        str1[i] = hope.optString(i);
                    if (i < str2.length)
                        str2[i] = hate.optString(i);

                }
                temp.add(str1);
                temp.add(str2);
                mStandpoint.add(temp);
            }

        }
    }

    @Override
    public BothStandPointData create(JSONObject response) {
        return new BothStandPointData(response);
    }

    /**
     * Returns one shared blank instance, used only for its create method.
     */
    public static Builder<BothStandPointData> getBuilder() {
        if (mBuilder == null) {
            mBuilder = new BothStandPointData();
        }

        return mBuilder;
    }

}
