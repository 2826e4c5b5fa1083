/*
 * Parses the step to go to, a comma-separated list of question types and a list of question
 * details from JSON, with a shared instance for create(JSONObject). questionList starts empty, so
 * it is never null; objectQuestionTypes stays null when its key is absent.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.io.Serializable;
import java.util.ArrayList;

public class StepAndQuestion extends Entity implements Entity.Builder<StepAndQuestion>, Serializable {

    private static final long serialVersionUID = -8564691501686563372L;

    public String gotoStep; // 步骤
    public String[] objectQuestionTypes; // 只可查看征友要求问题
    public ArrayList<QuestionDetail> questionList = new ArrayList<QuestionDetail>();

    private static StepAndQuestion mBuilder;

    public StepAndQuestion() {
    }

    public StepAndQuestion(JSONObject jsonObject) {
        if (jsonObject != null) {
            gotoStep = jsonObject.optString("gotoStep", "1");
            if (jsonObject.has("objectQuestionType")) {
                String questionTypes = jsonObject.optString("objectQuestionType");
                // Splits on commas, e.g. "2,5" gives {"2","5"}; an empty value gives a one-element
                // array holding "", and trailing empty pieces are dropped.
                objectQuestionTypes = questionTypes.split(",");
            }
            if (jsonObject.has("questionList")) {
                JSONArray jsonArray = jsonObject.optJSONArray("questionList");
                if (jsonArray != null && jsonArray.length() > 0) {
                    int length = jsonArray.length();
                    for (int i = 0; i < length; ++i) {
                        // Elements are built in array order through QuestionDetail's shared
                        // builder; a non-object element gives null from optJSONObject and is
                        // passed on as it is, not skipped.
                        questionList.add(QuestionDetail.getBuilder().create(jsonArray.optJSONObject(i)));
                    }
                }
            }
        }
    }

    @Override
    public StepAndQuestion create(JSONObject jsonObject) {
        return new StepAndQuestion(jsonObject);
    }

    public static Builder<StepAndQuestion> getBuilder() {
        if (mBuilder == null) {
            mBuilder = new StepAndQuestion();
        }
        return mBuilder;
    }
}
