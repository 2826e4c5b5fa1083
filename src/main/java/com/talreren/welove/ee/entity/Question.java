/*
 * Models one question record parsed from JSON, holding integer flags and ids plus option ids and
 * option text as strings. It is built through the shared builder's create(JSONObject) or the
 * constructor directly, and toString renders a JSON-like summary.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;
import com.talreren.sdk.util.StringUtils;

/**
 * 选择题
 */
public class Question extends Entity implements Entity.Builder<Question> {

    /** 是否已回答 */
    public int hasAnswer;
    /** 问题ID */
    public int questionId;
    /** 问题类型，单选/多选/开放 */
    public int questionType;
    /** 问题内容 */
    public String name;
    /** 选项ID，逗号分隔 */
    public String orders;
    /** 选项内容 */
    public String options;

    // 自己的资料详情
    public int memberDetail;
    // 是否房子汽车卡
    public int houseAndCar;

    public Question() {
    }

    /**
     * Missing integer keys fall back to 1 for hasAnswer, questionId, memberDetail and
     * questionType, but to 0 for houseAndCar; missing strings become "". A null json leaves all
     * ints 0 and all strings null.
     */
    public Question(JSONObject json) {
        if (json == null) {
            return;
        }

        // 是否已回答
        this.hasAnswer = json.optInt("hasAnswer", 1);
        // 问题ID
        this.questionId = json.optInt("questionId", 1);
        // 自己的资料详情
        this.memberDetail = json.optInt("memberDetail", 1);
        // 是否房子汽车卡
        this.houseAndCar = json.optInt("houseAndCar", 0);
        // 问题类型，单选/多选/开放
        this.questionType = json.optInt("questionType", 1);
        // 问题内容
        this.name = json.optString("name", "");
        // 选项ID，逗号分隔
        this.orders = json.optString("orders", "");
        // 选项内容
        this.options = json.optString("options", "");
    }

    private static Question QuestionBuilder;

    public static Entity.Builder<Question> getBuilder() {
        if (QuestionBuilder == null) {
            QuestionBuilder = new Question();
        }
        return QuestionBuilder;
    }

    @Override
    public Question create(JSONObject jsonObject) {
        return new Question(jsonObject);
    }

    @Override
    public String toString() {
        // memberDetail and houseAndCar are left out; the three strings pass through
        // StringUtils.addQuotationMarks before being placed with %s.
        return String.format(
                "{\"hasAnswer\":%d, \"questionId\":%d, " + "\"questionType\":%d, \"name\":%s, "
                        + "\"orders\":%s, \"options\":%s}", hasAnswer, questionId,
                questionType, StringUtils.addQuotationMarks(name), StringUtils.addQuotationMarks(orders),
                StringUtils.addQuotationMarks(options));
    }
}
