/*
 * Parses a questionnaire question together with its choices, keyed by choice id, into a
 * Serializable, cloneable entity. The JSON constructor fills the scalar fields, builds one
 * ChoiceDetail per entry of the "choiceMap" object through ChoiceDetail's shared builder, and
 * copies the first choice's order into choiceOrder. Questions uses this class both for parsed free
 * questions and for open questions it builds by hand.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;
import com.talreren.sdk.util.StringUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class QuestionDetail extends Entity implements Entity.Builder<QuestionDetail>, Serializable,
        Cloneable {
    private static final long serialVersionUID = -6325654975299468116L;
    public int questionId;
    public int questionnaireId;
    public int questionOrder;
    public String questionContent;
    public int questionClass;
    public int questionType;
    public int myAnswerId;
    public int objAnswerId;
    public int answerType;
    /**
     * memberId through type are never read from JSON, so they keep these zero values until a
     * caller assigns them.
     */
    public int memberId = 0;
    public int question_askUserId = 0;
    public int question_answerUserId = 0;
    public int choiceOrder = 0;
    public int selected = 0;
    public int type = 0;
    /**
     * A LinkedHashMap keeps choices in the order the JSON key iterator produced their ids, which
     * is what makes the "first choice" below well defined.
     */
    public LinkedHashMap<String, ChoiceDetail> choiceMap = new LinkedHashMap<String, ChoiceDetail>();

    public QuestionDetail() {
    }

    public QuestionDetail(JSONObject json) {
        if (json == null) {
            return;
        }
        // Only questionId falls back to 1 when missing; the other ints fall back to 0 and
        // questionContent to "".
        this.questionId = json.optInt("questionId", 1);
        this.questionnaireId = json.optInt("questionnaireId", 0);
        this.questionOrder = json.optInt("questionOrder", 0);
        this.questionContent = json.optString("questionContent", "");
        this.questionClass = json.optInt("questionClass", 0);
        this.questionType = json.optInt("questionType", 0);
        this.myAnswerId = json.optInt("myAnswerId", 0);
        this.objAnswerId = json.optInt("objAnswerId", 0);
        this.answerType = json.optInt("answerType", 0);
        JSONObject tChoiceJSONObject = json.optJSONObject("choiceMap");
        if (tChoiceJSONObject != null) {
            Iterator<String> tIterator = tChoiceJSONObject.keys();
            while (tIterator.hasNext()) {
                String tChoiceId = tIterator.next();
                // Each choice id maps to the ChoiceDetail its builder makes from the value under
                // that id.
                choiceMap.put(tChoiceId,
                        ChoiceDetail.getBuilder().create(
                                tChoiceJSONObject.optJSONObject(tChoiceId)));
            }
            // 取第一个选项的序号
            if (choiceMap.size() > 0) {
                // If the first ChoiceDetail in the map has choiceOrder 2 and the second has 5,
                // this sets choiceOrder to 2; an empty or absent choiceMap leaves it at 0.
                Iterator<String> it = choiceMap.keySet().iterator();
                if (it.hasNext()) {
                    ChoiceDetail cDetail = choiceMap.get(it.next());
                    this.choiceOrder = cDetail.choiceOrder;
                }
            }
        }
    }

    @Override
    public QuestionDetail create(JSONObject jsonObject) {
        return new QuestionDetail(jsonObject);
    }

    private static QuestionDetail mBuilder;

    public static Entity.Builder<QuestionDetail> getBuilder() {
        if (mBuilder == null) {
            mBuilder = new QuestionDetail();
        }
        return mBuilder;
    }

    @Override
    public Object clone() {
        QuestionDetail o = null;
        try {
            o = (QuestionDetail) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
        return o;
    }

    @Override
    public String toString() {
        // answerType is not part of the output; the choices appear as the string form of
        // choiceMap.values(), in map order.
        return String
                .format("{\"questionId\":%s, \"questionnaireId\":%s, "
                        + "\"questionOrder\":%s, \"questionContent\":%s, \"questionClass\":%s, "
                        + "\"questionType\":%s, \"myAnswerId\":%s, \"objAnswerId\":%s, "
                        + "\"memberId\":%s, \"question_askUserId\":%s, \"question_answerUserId\":%s, "
                        + "\"choiceOrder\":%s, \"selected\":%s, \"type\":%s, "
                        + "\"choiceMap\":%s}", questionId, questionnaireId, questionOrder,
                        StringUtils.addQuotationMarks(questionContent), questionClass, questionType,
                        myAnswerId, objAnswerId, memberId, question_askUserId,
                        question_answerUserId, choiceOrder, selected, type, choiceMap.values()
                                .toString());
    }
}
