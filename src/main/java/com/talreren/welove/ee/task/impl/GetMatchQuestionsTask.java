/*
 * Loads a list of QuestionDetail for one member from QuestionManager.getMatchQuestion, with the
 * member id passed as a String.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.QuestionDetail;
import com.talreren.welove.ee.manager.QuestionManager;

import java.util.ArrayList;

public class GetMatchQuestionsTask extends BaseTask<ArrayList<QuestionDetail>> {

    /**
     * The id is stored as a String under objMemberId, so doInBackgroundForChildren reads it with
     * getString, not getInt.
     */
    public void commit(String objMemberId) {
        TaskParams params = new TaskParams();
        params.put("objMemberId", objMemberId);
        execute(params);
    }

    public GetMatchQuestionsTask(Context context, TaskListener<ArrayList<QuestionDetail>> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }


    @Override
    protected TaskResult<ArrayList<QuestionDetail>> doInBackgroundForChildren(TaskParams... params) {
        return mQuestionManager.getMatchQuestion(params[0].getString("objMemberId"));
    }

    /**
     * Fetched from QuestionManager.getInstance when the task is constructed.
     */
    private QuestionManager mQuestionManager = QuestionManager.getInstance();
}
