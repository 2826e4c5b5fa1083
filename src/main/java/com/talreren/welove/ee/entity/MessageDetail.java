/*
 * Parses one message record from JSON. It reads the flat fields first, then uses loveLevel to
 * choose which question payload to parse. Level 0 fills the free-question list and the free-answer
 * detail, level 2 fills the open question and open answer details, and any other level parses
 * neither. Free answers come from the AnswerDetail builder, open questions from
 * OpenQuestionDetail's array constructor, and open answers from its object constructor. getBuilder
 * hands out one shared empty instance whose create makes a new record per JSON object.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageDetail extends Entity implements Entity.Builder<MessageDetail>, Serializable {

    private static final long serialVersionUID = 1460331266614211598L;

    public String content;//消息文本
    public int ifRead;//是否已读(0  未读   1已读)
    public String time;//消息发送时间
    public int messegeId;//消息id
    public int memberId;//用户警号
    public int questionType;//问题类型
    public String memberName;//用户昵称
    public String type;//消息类型
    public int hasGreet;//是否打过招呼(0  否   1是)
    public int ifPrinciple;//消息提交人，  0：用户；1：系统
    public int ifHasFreeQus;//问卷是否包含免费问题(0   否  1是)
    public int answerType;//问卷类型(0：自由问答(默认)  1：测驾;)
    public boolean isAnswers;//是否是问卷（true  是      false  否）
    public String photoId;//用户相片ID
    /**
     * 自由问答------------------------------------
     */
    public ArrayList<Integer> himFreeQuestions = new ArrayList<Integer>();//问题列表
    public AnswerDetail himFreeAnswers;//问题详情，可以包含答案

    public String indexLevel;
    public int loveLevel;
    /**
     * 卓爱------------------------------------
     */
    public OpenQuestionDetail himOpenQuestions;//问题
    public OpenQuestionDetail himOpenAnswers;//答案

    private static MessageDetail mMessageDetailBuilder = null;

    public MessageDetail() {
    }

    public MessageDetail(JSONObject json) {
        if (json != null) {
            content = json.optString("content");
            ifRead = json.optInt("ifRead");
            time = json.optString("time");
            messegeId = json.optInt("messegeId");
            memberId = json.optInt("memberId");
            questionType = json.optInt("questionType");
            memberName = json.optString("memberName");
            type = json.optString("type");
            hasGreet = json.optInt("hasGreet");
            ifPrinciple = json.optInt("ifPrinciple");
            ifHasFreeQus = json.optInt("ifHasFreeQus");
            answerType = json.optInt("answerType");
            // Only the presence of the answers key matters and its value is never read, so even an
            // empty value sets isAnswers to true.
            isAnswers = json.has("answers");
            photoId = json.optString("photoId");
            loveLevel = json.optInt("loveLevel", 0);
            // loveLevel defaults to 0 when missing, so a record without it takes the free-question
            // branch; indexLevel falls back to "0000".
            indexLevel = json.optString("indexLevel", "0000");

            if (loveLevel == 0) {
                // 免费 以及自由问答
                // 自由问答-开始
                if (json.has("himFreeQuestions")) {
                    JSONArray tmp = json.optJSONArray("himFreeQuestions");
                    if (tmp != null) {
                        // The list is replaced only when the key holds an array; otherwise the
                        // empty list from the field initializer remains. Each element goes through
                        // optInt, so a non-numeric entry is stored as 0.
                        this.himFreeQuestions = new ArrayList<Integer>();
                        for (int i = 0; i < tmp.length(); i++) {
                            this.himFreeQuestions.add(tmp.optInt(i));
                        }
                    }
                }

                if (json.has("himFreeAnswers")) {
                    this.himFreeAnswers = (AnswerDetail) AnswerDetail.getBuilder().create(json.optJSONObject("himFreeAnswers"));
                }
                // 自由问答-结束
            } else if (loveLevel == 2) {
                // 卓爱
                if (json.has("himOpenQuestions")) {
                    // Open questions arrive as an array of arrays and use the JSONArray
                    // constructor. If the key holds anything else, optJSONArray gives null and the
                    // result has an empty question list.
                    this.himOpenQuestions = new OpenQuestionDetail(json.optJSONArray("himOpenQuestions"));
                }

                if (json.has("himOpenAnswers")) {
                    // Open answers, unlike the questions, arrive as an object and go through the
                    // builder's JSONObject constructor.
                    this.himOpenAnswers = (OpenQuestionDetail) OpenQuestionDetail.getBuilder().create(json.optJSONObject("himOpenAnswers"));
                }
            }
        }

    }

    @Override
    public MessageDetail create(JSONObject pJson) {
        return new MessageDetail(pJson);
    }

    public static Builder<MessageDetail> getBuilder() {
        if (mMessageDetailBuilder == null) {
            mMessageDetailBuilder = new MessageDetail();
        }
        return mMessageDetailBuilder;
    }
}
