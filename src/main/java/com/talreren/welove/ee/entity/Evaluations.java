/*
 * Turns one evaluation question from a JSON object into public fields, with its options parsed
 * into a nested QuestionDetail by that class's own shared builder. An empty instance made by the
 * no-argument constructor acts as the reusable factory: getBuilder hands it out, and its create
 * method builds a fresh Evaluations for each JSON object.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;
import com.talreren.sdk.util.StringUtils;

/**
 * <p/>
 * 描述：评测题目数组
 * <p/>
 */
public class Evaluations extends Entity implements Entity.Builder<Evaluations> {

    public int questionId;    //评测题目Id，用来提交题目选项时需要的字段
    public int evaluationId;    //评测题的序号
    public String evaluationDesc;//评测题的问题描述
    public QuestionDetail mQuestionDetail;

    public Evaluations() {
    }

    public Evaluations(JSONObject json) {
        // With a null object the ints stay 0 and evaluationDesc and mQuestionDetail stay null; the
        // "" and 0 defaults apply only to keys missing from a non-null object.
        if (json != null) {
            questionId = json.optInt("questionId", 0);             //评测题目Id，用来提交题目选项时需要的字段
            evaluationId = json.optInt("evaluationId", 0);         //评测题的序号
            evaluationDesc = json.optString("evaluationDesc", "");    //评测题的问题描述
            //对应评测题当题选项数组
            mQuestionDetail = QuestionDetail.getBuilder().create(json.optJSONObject("evaluationQuestionDetail"));
        }
    }

    private static Evaluations mEvaluationsBuilder;

    /**
     * The builder is created on the first call and the same instance is returned after that; its
     * own fields are never filled.
     */
    public static Entity.Builder<Evaluations> getBuilder() {
        if (mEvaluationsBuilder == null) {
            mEvaluationsBuilder = new Evaluations();
        }
        return mEvaluationsBuilder;
    }

    @Override
    public Evaluations create(final JSONObject jsonObject) {
        return new Evaluations(jsonObject);
    }

    @Override
    public String toString() {
        return String.format("{\"questionId\":%s, \"evaluationId\":%s, \"evaluationDesc\":%s, \"mQuestionDetail\":%s}",
                questionId, evaluationId, StringUtils.addQuotationMarks(evaluationDesc),mQuestionDetail.toString());
    }
}
