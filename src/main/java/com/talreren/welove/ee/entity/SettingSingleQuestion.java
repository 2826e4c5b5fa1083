/*
 * Maps one settings question from a JSON object into public fields and offers a shared instance
 * whose create(JSONObject) builds new objects. Every key has a fallback, so a parsed instance
 * holds no null strings, while a null argument leaves every field at its Java default. clone()
 * gives a field-by-field copy of an existing question.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.io.Serializable;

public class SettingSingleQuestion extends Entity implements Entity.Builder<SettingSingleQuestion>, Serializable, Cloneable {
    private static final long serialVersionUID = 1637743632993167873L;
    public String title; // 标题
    public int id; // 问题id
    public String order; // 用户选中的选项
    public String options; // 问题选项
    public int updateFlag; // 变更标志，对应《枚举值-修改item标记》
    public String showPromptFlag;//是否首次使用
    public String showPrompt;//首次使用提示
    public int differAge;
    public int differHeight;

    private static SettingSingleQuestion mBuilder;

    public SettingSingleQuestion(JSONObject jsonObject) {
        if (jsonObject != null) {
            title = jsonObject.optString("title", "");
            // The JSON key is questionId but the value is stored as id; a missing or non-numeric
            // value gives 0.
            id = jsonObject.optInt("questionId", 0);
            order = jsonObject.optString("order", "");
            options = jsonObject.optString("options", "");
            updateFlag = jsonObject.optInt("updateFlag", 0);
            // optString without a fallback still returns an empty string for a missing key, in
            // line with the explicit defaults above.
            showPromptFlag=jsonObject.optString("showPromptFlag");
            showPrompt=jsonObject.optString("showPrompt");
            differAge = jsonObject.optInt("differAge", 0);
            differHeight = jsonObject.optInt("differHeight", 0);
        }
    }

    public SettingSingleQuestion() {
    }

    @Override
    public SettingSingleQuestion create(JSONObject jsonObject) {
        return new SettingSingleQuestion(jsonObject);
    }

    /**
     * Lazily makes one shared no-arg instance that serves only to call create; its own fields keep
     * their defaults.
     */
    public static Builder<SettingSingleQuestion> getBuilder() {
        if (mBuilder == null) {
            mBuilder = new SettingSingleQuestion();
        }
        return mBuilder;
    }

    /**
     * 浅clone
     */
    @Override
    public Object clone() {
        SettingSingleQuestion questionDetail;
        try {
            // Every field is an int or an immutable String, so the shallow copy shares nothing
            // that can be changed through the other object.
            questionDetail = (SettingSingleQuestion) super.clone();

        } catch (CloneNotSupportedException e) {
            // Rethrown as the unchecked InternalError so clone() needs no throws clause.
            throw new InternalError(e.toString());
        }
        return questionDetail;
    }
}
