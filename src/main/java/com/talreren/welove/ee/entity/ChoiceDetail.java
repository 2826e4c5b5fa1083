/*
 * Holds one selectable choice of a question: choiceId, the questionId it belongs to, display text,
 * sort order and a flag. Missing numbers default to 0 and missing strings to empty.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;
import com.talreren.sdk.util.StringUtils;

import java.io.Serializable;

public class ChoiceDetail extends Entity implements Entity.Builder<ChoiceDetail>, Serializable {
    private static final long serialVersionUID = 5983174425038335657L;
    private static ChoiceDetail mBuilder;

    public int choiceId;
    public int questionId;
    public String choiceContent;
    public int choiceOrder;
    public String choiceFlag;

    public ChoiceDetail(JSONObject response) {
        if (response != null) {
            choiceId = response.optInt("choiceId", 0);
            questionId = response.optInt("questionId", 0);
            choiceContent = response.optString("choiceContent", "");
            choiceOrder = response.optInt("choiceOrder", 0);
            choiceFlag = response.optString("choiceFlag", "");
        }
    }

    public ChoiceDetail() {

    }

    @Override
    public ChoiceDetail create(JSONObject response) {
        return new ChoiceDetail(response);
    }

    public static Builder<ChoiceDetail> getBuilder() {
        if (mBuilder == null) {
            mBuilder = new ChoiceDetail();
        }

        return mBuilder;
    }

    /**
     * Numbers are printed bare and the two strings pass through StringUtils.addQuotationMarks, so
     * choiceId 7 produces text starting {"choiceId":7,.
     */
    @Override
    public String toString() {
        return String.format("{\"choiceId\":%s, \"questionId\":%s, \"choiceContent\":%s, \"choiceOrder\":%s, \"choiceFlag\":%s}",
                choiceId,
                questionId,
                StringUtils.addQuotationMarks(choiceContent),
                choiceOrder,
                StringUtils.addQuotationMarks(choiceFlag));
    }
}
