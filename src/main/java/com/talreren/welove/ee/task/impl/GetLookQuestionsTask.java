/*
 * Asks QuestionManager.getLookQuestions for data typed as Account, taking no input from the
 * caller.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.Account;
import com.talreren.welove.ee.manager.QuestionManager;

public class GetLookQuestionsTask extends BaseTask<Account> {
    public void commit() {
        // Passes one empty TaskParams rather than none; it is never read, since getLookQuestions
        // takes no arguments.
        TaskParams params = new TaskParams();
        execute(params);
    }

    public GetLookQuestionsTask(Context context, TaskListener<Account> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }


    @Override
    protected TaskResult<Account> doInBackgroundForChildren(TaskParams... params) {
        return mQuestionManager.getLookQuestions();
    }

    /**
     * Obtained from QuestionManager.getInstance when the task object is built.
     */
    private QuestionManager mQuestionManager = QuestionManager.getInstance();
}
