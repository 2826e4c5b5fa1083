/*
 * Obtains a list of integers for one member id from QuestionManager.getFreeQuesToMe, carrying the
 * id from commit under objMemberId.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.QuestionManager;

import java.util.ArrayList;

public class GetFreeQuesToMeTask extends BaseTask<ArrayList<Integer>> {

    public void commit(int objMemberId) {
        TaskParams params = new TaskParams();
        params.put("objMemberId", objMemberId);
        execute(params);
    }

    public GetFreeQuesToMeTask(Context context, TaskListener<ArrayList<Integer>> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<ArrayList<Integer>> doInBackgroundForChildren(TaskParams... params) {
        // The manager's TaskResult is returned as is, with no filtering here, and only the
        // objMemberId entry of params[0] is used.
        return mQuestionManager.getFreeQuesToMe(params[0].getInt("objMemberId"));
    }

    private QuestionManager mQuestionManager = QuestionManager.getInstance();
}
