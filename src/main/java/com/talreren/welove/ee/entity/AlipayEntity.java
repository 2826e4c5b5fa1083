/*
 * Carries the two strings of a payment signing response, signData and sign, each empty when
 * missing; getBuilder hands out one shared blank instance whose create builds a new one from JSON.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

public class AlipayEntity extends Entity implements Entity.Builder<AlipayEntity> {
    private static AlipayEntity mBuilder;

    public String signData;
    public String sign;

    public AlipayEntity() {

    }

    public AlipayEntity(JSONObject response) {
        if (response != null) {
            signData = response.optString("signData", "");
            sign = response.optString("sign", "");
        }
    }

    public static Builder<AlipayEntity> getBuilder() {
        if (mBuilder == null) {
            mBuilder = new AlipayEntity();
        }

        return mBuilder;
    }

    @Override
    public AlipayEntity create(JSONObject response) {
        return new AlipayEntity(response);
    }
}
