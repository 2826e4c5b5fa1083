/*
 * Loads a Questions collection from QuestionManager.getQuestions. No inputs are needed: commit
 * hands an empty TaskParams to execute, and doInBackgroundForChildren ignores the params and
 * returns the manager's TaskResult directly.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.Questions;
import com.talreren.welove.ee.manager.QuestionManager;

/**
 * 请求开发人员、产品SDK的问题集合
 */
public class GetQuestionsTask extends BaseTask<Questions> {

    private QuestionManager mQuestionManager = QuestionManager.getInstance();


    public void commit() {
        TaskParams params = new TaskParams();
        execute(params);
    }

    public GetQuestionsTask(Context context, TaskListener<Questions> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<Questions> doInBackgroundForChildren(TaskParams... params) {
        // Nothing is checked here, so any failure is reported only through the TaskResult the
        // manager returns.
        return mQuestionManager.getQuestions();
    }
}
