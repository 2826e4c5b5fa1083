/*
 * Fetches FateQuesAns for a member through QuestionManager.getFateQuesAns, passing the member id
 * from commit as a String under objMemberId.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.FateQuesAns;
import com.talreren.welove.ee.manager.QuestionManager;

public class GetHistroyQuesAnsTask extends BaseTask<FateQuesAns> {

    public void commit(String objMemberId) {
        TaskParams params = new TaskParams();
        params.put("objMemberId", objMemberId);
        execute(params);
    }

    public GetHistroyQuesAnsTask(Context context, TaskListener<FateQuesAns> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<FateQuesAns> doInBackgroundForChildren(TaskParams... params) {
        // The id is read with getString, matching the String commit stores, unlike the tasks here
        // that store objMemberId as an int and read it with getInt.
        return mQuestionManager.getFateQuesAns(params[0].getString("objMemberId"));
    }

    private QuestionManager mQuestionManager = QuestionManager.getInstance();
}
