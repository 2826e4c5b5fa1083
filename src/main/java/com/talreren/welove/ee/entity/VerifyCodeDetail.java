/*
 * Reads only randomInt from JSON, falling back to 0; neither constructor sets the two
 * OpenQuestionDetail fields. getBuilder lazily makes a shared instance that serves as the factory
 * for create(JSONObject).
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.io.Serializable;

public class VerifyCodeDetail extends Entity implements Entity.Builder<VerifyCodeDetail>, Serializable {

    private static final long serialVersionUID = 6121846147687801131L;
    public int randomInt;
    public OpenQuestionDetail himOpenAnswers;
    public OpenQuestionDetail himOpenQuestions;

    private static VerifyCodeDetail mMessageDetailBuilder;

    public VerifyCodeDetail() {
        super();
    }

    public VerifyCodeDetail(JSONObject jsonObject) {
        if (jsonObject != null) {
            // A null object also leaves randomInt at 0.
            randomInt = jsonObject.optInt("randomInt");
        }
    }

    public static Builder<VerifyCodeDetail> getBuilder() {
        if (mMessageDetailBuilder == null) {
            mMessageDetailBuilder = new VerifyCodeDetail();
        }
        return mMessageDetailBuilder;
    }

    @Override
    public VerifyCodeDetail create(JSONObject jsonObject) {
        return new VerifyCodeDetail(jsonObject);
    }

}
