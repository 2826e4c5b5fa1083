/*
 * Splits a questionnaire response into free questions, parsed fully as QuestionDetail objects, and
 * open questions, which arrive as bare strings and are wrapped in QuestionDetail objects by hand.
 * A third field keeps the "freeQuestionForSelect" string, or "" when it is missing.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 问卷问答
 */
public class Questions extends Entity implements Entity.Builder<Questions>, Serializable {
    private static final long serialVersionUID = -2410385257135251380L;
    /** 选择题 */
    public ArrayList<QuestionDetail> mFreeQuestions = new ArrayList<QuestionDetail>();
    /** 开放题 */
    public ArrayList<QuestionDetail> mOpenQuestions = new ArrayList<QuestionDetail>();
    public String freeQuestionForSelect;

    public Questions() {
    }

    public Questions(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONArray fJSONArray = json.optJSONArray("freeQuestionList");
        if (fJSONArray != null) {
            for (int i = 0; i < fJSONArray.length(); i++) {
                JSONObject jObject = fJSONArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so this list can be shorter than
                // the array.
                if (jObject != null) {
                    mFreeQuestions.add(QuestionDetail.getBuilder().create(jObject));
                }
            }
        }

        // 开放题只有内容，以下标作为问题ID
        JSONArray oJSONArray = json.optJSONArray("openQuestionList");
        if (oJSONArray != null) {
            for (int i = 0; i < oJSONArray.length(); i++) {
                QuestionDetail qd = new QuestionDetail();
                // Open questions take their array position as their id, so ["A","B"] gives ids 0
                // and 1 with contents "A" and "B"; all other fields keep the no-argument
                // constructor's defaults.
                qd.questionId = i;
                qd.questionContent = oJSONArray.optString(i);
                mOpenQuestions.add(qd);
            }
        }

        this.freeQuestionForSelect = json.optString("freeQuestionForSelect", "");
    }

    @Override
    public Questions create(JSONObject jsonObject) {
        return new Questions(jsonObject);
    }

    private static Questions mBuilder;

    public static Entity.Builder<Questions> getBuilder() {
        if (mBuilder == null) {
            mBuilder = new Questions();
        }
        return mBuilder;
    }
}
