/*
 * Holds five numbered question and answer slots in three parallel fixed-length arrays. Index i in
 * questions, answers and answerStrings refers to the same numbered item, so question1, answer1 and
 * answerString1 all sit at index 0. Instances are built through the shared blank instance from
 * getBuilder.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.io.Serializable;

public class AnswerDetail extends Entity implements Entity.Builder<AnswerDetail>, Serializable {
    private static final long serialVersionUID = 6393273859142611927L;
    private static AnswerDetail mBuilder;
    public int[] questions = new int[5];
    public String[] answers = new String[5];
    public String[] answerStrings = new String[5];

    public AnswerDetail() {

    }

    public AnswerDetail(JSONObject response) {
        if (response != null) {
            // The items may sit under a nested questionList object or directly at the top level;
            // the nested object is used when present.
            JSONObject data = response.optJSONObject("questionList");
            if (data == null) {
                data = response;
            }

            // Missing numbered keys leave 0 or "", so all five slots are filled whenever response
            // is non-null; keys past the fifth are not read.
            questions[0] = data.optInt("question1", 0);
            questions[1] = data.optInt("question2", 0);
            questions[2] = data.optInt("question3", 0);
            questions[3] = data.optInt("question4", 0);
            questions[4] = data.optInt("question5", 0);

            answers[0] = data.optString("answer1", "");
            answers[1] = data.optString("answer2", "");
            answers[2] = data.optString("answer3", "");
            answers[3] = data.optString("answer4", "");
            answers[4] = data.optString("answer5", "");

            answerStrings[0] = data.optString("answerString1", "");
            answerStrings[1] = data.optString("answerString2", "");
            answerStrings[2] = data.optString("answerString3", "");
            answerStrings[3] = data.optString("answerString4", "");
            answerStrings[4] = data.optString("answerString5", "");

        }
    }

    @Override
    public AnswerDetail create(JSONObject response) {
        return new AnswerDetail(response);
    }

    public static Builder<AnswerDetail> getBuilder() {
        if (mBuilder == null) {
            mBuilder = new AnswerDetail();
        }

        return mBuilder;
    }

}
