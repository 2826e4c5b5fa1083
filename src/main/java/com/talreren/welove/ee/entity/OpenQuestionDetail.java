/*
 * Collects open questions as an ordered list of maps holding title and content keys. It accepts
 * three JSON layouts: a questionList array whose items carry questionId and content, a
 * questionList object with question1 to question3 and answer1 to answer3 keys, or those numbered
 * keys at the top level. A separate constructor takes an array of [id, title] pairs. Entries from
 * the array forms also get an id key, while entries from the numbered forms do not.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 保存 3道题目
 * id, title,content
 */
public class OpenQuestionDetail extends Entity implements Entity.Builder<OpenQuestionDetail>, Serializable {

    private static final long serialVersionUID = -6325654975299468116L;

    /**
     * 题目信息
     */
    public ArrayList<LinkedHashMap<String, String>> questions = new ArrayList<LinkedHashMap<String, String>>();//问题列表

    /**
     * Only the no-argument constructor pre-fills three empty maps, so the shared builder instance
     * holds three blank questions. Instances parsed from JSON start from an empty list and hold
     * only parsed entries.
     */
    public OpenQuestionDetail() {
        for (int i = 0; i < 3; i++) {
            LinkedHashMap<String, String> question = new LinkedHashMap<String, String>();
            questions.add(question);
        }
    }

    public OpenQuestionDetail(JSONObject objects) {
        // A null or empty object leaves the list empty. Nothing is added either when questionList
        // is neither an array nor an object.
        if (objects != null && objects.length() > 0) {
            if (objects.has("questionList")) {
                JSONArray questionArray = objects.optJSONArray("questionList");
                if (questionArray != null) {
                    for (int i = 0; i < questionArray.length(); i++) {
                        JSONObject question = questionArray.optJSONObject(i);
                        LinkedHashMap<String, String> questionsMap = new LinkedHashMap<String, String>();
                        // Array items map questionId to id and the item's content to title, and
                        // content is set to empty text.
                        questionsMap.put("id", question.optString("questionId", ""));
                        questionsMap.put("title", question.optString("content", ""));
                        questionsMap.put("content", "");
                        questions.add(questionsMap);
                    }
                } else {
                    JSONObject questionObject = objects.optJSONObject("questionList");
                    // Adds three entries when questionList is an object; a missing questionN or
                    // answerN becomes empty text.
                    for (int i = 0; questionObject != null && i < 3; i++) {
                        LinkedHashMap<String, String> questionsMap = new LinkedHashMap<String, String>();
                        questionsMap.put("title", questionObject.optString("question" + (i + 1), ""));
                        questionsMap.put("content", questionObject.optString("answer" + (i + 1), ""));
                        questions.add(questionsMap);
                    }
                }
            } else if (objects.has("question1")) {
                // Used when there is no questionList but question1 exists. Exactly three entries
                // are added, and a missing key such as question2 or answer3 becomes empty text.
                for (int i = 0; i < 3; i++) {
                    LinkedHashMap<String, String> questionsMap = new LinkedHashMap<String, String>();
                    questionsMap.put("title", objects.optString("question" + (i + 1), ""));
                    questionsMap.put("content", objects.optString("answer" + (i + 1), ""));
                    questions.add(questionsMap);
                }
            }
        }
    }

    public OpenQuestionDetail(JSONArray objects) {
        if (objects != null) {
            for (int i = 0; i < objects.length(); i++) {
                JSONArray question = objects.optJSONArray(i);
                LinkedHashMap<String, String> questionsMap = new LinkedHashMap<String, String>();

                // Each inner array is read as [id, title]. For example, [[12, "Why?"]] gives id
                // "12", title "Why?" and empty content. A non-numeric id becomes "0".
                questionsMap.put("id", "" + question.optInt(0));
                questionsMap.put("title", question.optString(1, ""));
                questionsMap.put("content", "");

                questions.add(questionsMap);
            }
        }
    }

    @Override
    public OpenQuestionDetail create(JSONObject pJson) {
        return new OpenQuestionDetail(pJson);
    }

    private static OpenQuestionDetail mBuilder = null;

    public static Builder<OpenQuestionDetail> getBuilder() {
        if (mBuilder == null) {
            mBuilder = new OpenQuestionDetail();
        }
        return mBuilder;
    }
}
