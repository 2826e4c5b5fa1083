/*
 * Fetches a list of QuestionDetail for a given step number from QuestionManager.getLookQueAns,
 * carrying the step from commit under gotoStep.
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

public class GetLookQueAnsTask extends BaseTask<ArrayList<QuestionDetail>> {

    public void commit(int gotoStep) {
        TaskParams params = new TaskParams();
        params.put("gotoStep", gotoStep);
        execute(params);
    }

    public GetLookQueAnsTask(Context context, TaskListener<ArrayList<QuestionDetail>> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<ArrayList<QuestionDetail>> doInBackgroundForChildren(TaskParams... params) {
        // Reads gotoStep with getInt from params[0] and passes it unchanged; nothing here checks
        // its range, so any int reaches the manager.
        return mQuestionManager.getLookQueAns(params[0].getInt("gotoStep"));
    }

    private QuestionManager mQuestionManager = QuestionManager.getInstance();
}
