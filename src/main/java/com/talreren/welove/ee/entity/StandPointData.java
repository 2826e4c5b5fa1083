/*
 * Parses two JSON string arrays, the liked and the disliked principles, into the likes and hates
 * arrays, and offers a shared instance for create(JSONObject). A null argument leaves both arrays
 * null, while a non-null object always gives two non-null arrays.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.io.Serializable;

public class StandPointData extends Entity implements Entity.Builder<StandPointData>, Serializable {

    private static final long serialVersionUID = 6320269254494281989L;

    public String[] likes;
    public String[] hates;

    private static StandPointData mBuilder;

    public StandPointData(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONArray jsonArrayLike = jsonObject.optJSONArray("allHopePrinciple");
            JSONArray jsonArrayHate = jsonObject.optJSONArray("allHatePrinciple");
            // Reads allHopePrinciple and allHatePrinciple as arrays; a missing one gives an empty
            // array. Each array is sized to its own JSON length.
            likes = new String[jsonArrayLike == null ? 0 : jsonArrayLike.length()];
            hates = new String[jsonArrayHate == null ? 0 : jsonArrayHate.length()];
            // One loop runs to the longer length and guards each index, e.g. 3 likes and 1 hate
            // run i = 0..2 and fill hates only at i = 0.
            for (int i = 0; i < likes.length || i < hates.length; i++) {
                if (i < likes.length)
                    likes[i] = (String) jsonArrayLike.opt(i);
                if (i < hates.length)
                    hates[i] = (String) jsonArrayHate.opt(i);
            }
        }
    }

    public StandPointData() {
    }

    @Override
    public StandPointData create(JSONObject jsonObject) {
        return new StandPointData(jsonObject);
    }

    public static Builder<StandPointData> getBuilder() {
        if (mBuilder == null) {
            mBuilder = new StandPointData();
        }
        return mBuilder;
    }

}
