/*
 * Loads the options of one question, by id, as a MultipleChoiceQuestionDetail from
 * QuestionManager.getTufoQuestionOption. commit stores the int id under "questionId" and calls
 * execute. doInBackgroundForChildren reads the id from the first TaskParams and returns the
 * manager's TaskResult.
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
 * @describe 获取图腾问题选项
 */
public class GetTufoQuestionOptionTask extends BaseTask<MultipleChoiceQuestionDetail> {

    private QuestionManager mQuestionManager = QuestionManager.getInstance();

    public void commit(int questionId) {
        TaskParams params = new TaskParams();
        params.put("questionId", questionId);
        execute(params);
    }

    public GetTufoQuestionOptionTask(Context context, TaskListener<MultipleChoiceQuestionDetail> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<MultipleChoiceQuestionDetail> doInBackgroundForChildren(TaskParams... params) {
        // The key and the getInt type must match what commit put, or the lookup of the id breaks.
        return mQuestionManager.getTufoQuestionOption(params[0].getInt("questionId"));
    }
}
