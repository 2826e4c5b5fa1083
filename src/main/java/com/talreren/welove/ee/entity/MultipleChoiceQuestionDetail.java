/*
 * Represents one choice question parsed from JSON. Its settings are kept as flat fields, and its
 * answer choices are built one by one through the ChoiceOptions builder into the options list.
 * getBuilder returns a shared empty instance used only as the factory for create. clone copies the
 * question through super.clone. toString writes the fields back out as a JSON-style string,
 * rendering options through the list's own toString.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;
import com.talreren.sdk.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Ee 的问题数据
 */
public class MultipleChoiceQuestionDetail extends Entity implements Entity.Builder<MultipleChoiceQuestionDetail>, Serializable, Cloneable {
    public int classify;
    public String content;
    public String createTime;
    public int id;
    public int language;
    public int maxChoice;
    public int minChoice;
    //3单选；4多选；5宝石图
    public int multiChoice;
    public ArrayList<ChoiceOptions> options = new ArrayList<ChoiceOptions>();
    public int orders;
    //修改后的排序
    public String ordersed;
    public int platform;
    public int questionnaire;
    public int status;
    public int isRelateOther;
    public String modifyTime;
    //管理后台的展示样式
    public int mshowType;
    public int next;

    private static MultipleChoiceQuestionDetail mBuilder = null;
    private static final long serialVersionUID = 1637743632993167873L;

    public MultipleChoiceQuestionDetail() {
    }

    /**
     * The fallbacks apply only when the JSON is present. A missing key then yields classify 1,
     * maxChoice 1, minChoice 1, multiChoice 2, platform 1, questionnaire 2 and status 1, while the
     * no-argument constructor leaves all of these at 0.
     */
    public MultipleChoiceQuestionDetail(JSONObject json) {
        if (json != null) {
            classify = json.optInt("classify", 1);
            content = json.optString("content", "");
            createTime = json.optString("createTime", "");
            id = json.optInt("id", 0);
            language = json.optInt("language", 0);
            maxChoice = json.optInt("maxChoice", 1);
            minChoice = json.optInt("minChoice", 1);
            multiChoice = json.optInt("multiChoice", 2);
            orders = json.optInt("orders", 0);
            ordersed = json.optString("ordersed", "");
            platform = json.optInt("platform", 1);
            questionnaire = json.optInt("questionnaire", 2);
            status = json.optInt("status", 1);
            isRelateOther = json.optInt("isRelateOther", 0);
            modifyTime = json.optString("modifyTime", "");
            mshowType = json.optInt("mshowType", 0);
            next = json.optInt("next", 0);
            JSONArray jsonArray = json.optJSONArray("options");
            // Choices are appended in array order. A non-object element makes optJSONObject return
            // null, which is passed to the ChoiceOptions builder as is.
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    options.add((ChoiceOptions) ChoiceOptions.getBuilder().create(jsonObject));
                }
            }
        }
    }

    @Override
    public MultipleChoiceQuestionDetail create(JSONObject pJson) {
        return new MultipleChoiceQuestionDetail(pJson);
    }

    public static Builder<MultipleChoiceQuestionDetail> getBuilder() {
        if (mBuilder == null) {
            mBuilder = new MultipleChoiceQuestionDetail();
        }
        return mBuilder;
    }

    @Override
    public Object clone() {
        MultipleChoiceQuestionDetail cloneMultipleChoiceQuestionDetail = null;
        try {
            cloneMultipleChoiceQuestionDetail = (MultipleChoiceQuestionDetail) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
        return cloneMultipleChoiceQuestionDetail;
    }

    /**
     * 输出该问题的json格式数据，每个item的数据之间按","隔开
     */
    @Override
    public String toString() {
        // ordersed is not written out. options.toString gives a bracketed, comma-separated list of
        // each option's own toString, for example [a, b] for two options.
        return String.format("{\"classify\":%s, \"content\":%s, \"createTime\":%s, \"id\":%s, " +
                        "\"language\":%s, \"maxChoice\":%s, \"minChoice\":%s, \"multiChoice\":%s, " +
                        "\"orders\":%s, \"platform\":%s, \"questionnaire\":%s, \"status\":%s, " +
                        "\"isRelateOther\":%s, \"modifyTime\":%s, \"mshowType\":%s, \"next\":%s, \"options\":%s}",
                classify,
                StringUtils.addQuotationMarks(content),
                StringUtils.addQuotationMarks(createTime),
                id,
                language,
                maxChoice,
                minChoice,
                multiChoice,
                orders,
                platform,
                questionnaire,
                status,
                isRelateOther,
                StringUtils.addQuotationMarks(modifyTime),
                mshowType,
                next,
                options.toString());
    }
}
