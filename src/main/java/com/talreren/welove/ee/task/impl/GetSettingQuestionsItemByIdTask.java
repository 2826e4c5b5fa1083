/*
 * Fetches the detail of one question, by id, as a MultipleChoiceQuestionDetail from
 * QuestionManager.getSettingQuestionsItemById. commit puts the int id into a TaskParams and calls
 * execute. doInBackgroundForChildren reads that id from the first TaskParams and returns the
 * manager's result without changes.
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
 * @describe 获取问题详情
 */
public class GetSettingQuestionsItemByIdTask extends
        BaseTask<MultipleChoiceQuestionDetail> {

    private QuestionManager mQuestionManager = QuestionManager.getInstance();

    public void commit(int questionId) {
        TaskParams params = new TaskParams();
        params.put("questionId", questionId);
        execute(params);
    }

    public GetSettingQuestionsItemByIdTask(Context context,
                                           TaskListener<MultipleChoiceQuestionDetail> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<MultipleChoiceQuestionDetail> doInBackgroundForChildren(
            TaskParams... params) {
        // If commit is bypassed and execute is called with no TaskParams, params[0] throws
        // ArrayIndexOutOfBoundsException here.
        return mQuestionManager.getSettingQuestionsItemById(params[0]
                .getInt("questionId"));
    }
}
