/*
 * Holds the starting data for a set of fate questions: a display text, an avatar address and the
 * list of question details, all read from one JSON object. Each element of "questionList" becomes
 * a QuestionDetail through that class's builder, and getBuilder hands out one shared empty
 * instance whose create builds a new FateQuesAns.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.util.ArrayList;

/**
 * <p/>
 * 描述：缘分题初始信息
 * <p/>
 */
public class FateQuesAns extends Entity implements Entity.Builder<FateQuesAns> {

    public String content; //查看配对结果时，显示的文字内容
    public String fullAvatar; // 头像地址
    public ArrayList<QuestionDetail> mQuestionDetail = new ArrayList<QuestionDetail>();

    public FateQuesAns(JSONObject fateQuesAnsJson){
        if (fateQuesAnsJson != null) {
            content = fateQuesAnsJson.optString("content", "");
            // fullAvatar is read only from a present "avatar" object, so it stays null, not "",
            // when that object is missing.
            JSONObject json = fateQuesAnsJson.optJSONObject("avatar");
            if(json!=null){
                fullAvatar = json.optString("fullAvatar", "");
            }

            if ( fateQuesAnsJson.optJSONArray("questionList")!=null ) {
                JSONArray dataArray = fateQuesAnsJson.optJSONArray("questionList");
                for(int i=0; i < dataArray.length(); i++) {
                    JSONObject questionDetail = dataArray.optJSONObject(i);
                    // Elements that are not objects are skipped, so the list can be shorter than
                    // the array; for example [{..}, 3, {..}] gives two entries, in array order.
                    if(questionDetail != null){
                        mQuestionDetail.add(QuestionDetail.getBuilder().create(questionDetail));
                    }
                }
            }
        }
    }

    public FateQuesAns() {//构造创建器

    }

    private static FateQuesAns mFateQuesAnsBuilder;

    public static Entity.Builder<FateQuesAns> getBuilder() {
        if (mFateQuesAnsBuilder == null) {
            mFateQuesAnsBuilder = new FateQuesAns();
        }
        return mFateQuesAnsBuilder;
    }

    @Override
    public FateQuesAns create(final JSONObject jsonObject) {
        return new FateQuesAns(jsonObject);
    }



}
