/*
 * Loads one multiple-choice question, chosen by step number and question id, from
 * QuestionManager.getQuestionByStepAndId. commit writes both ints into a TaskParams before calling
 * execute. doInBackgroundForChildren reads them from params[0] in the order the manager method
 * expects: step first, then questionId.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.MultipleChoiceQuestionDetail;
import com.talreren.welove.ee.manager.QuestionManager;

/**
 * 获取问题自罄（合眼缘)
 */
public class GetQuestionByStepAndIdTask extends BaseTask<MultipleChoiceQuestionDetail> {

    private QuestionManager mQuestionManager = QuestionManager.getInstance();


    public void commit(int step, int questionId) {
        TaskParams params = new TaskParams();
        params.put("step", step);
        params.put("questionId", questionId);
        execute(params);
    }

    public GetQuestionByStepAndIdTask(Context context, TaskListener<MultipleChoiceQuestionDetail> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<MultipleChoiceQuestionDetail> doInBackgroundForChildren(TaskParams... params) {
        // Swapping the two getInt keys would send the question id as the step, and since both are
        // ints the compiler would not catch it.
        return mQuestionManager.getQuestionByStepAndId(params[0].getInt("step"), params[0].getInt("questionId"));
    }
}
