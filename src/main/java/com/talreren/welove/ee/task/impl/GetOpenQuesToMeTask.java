/*
 * Loads an OpenQuestionDetail for one member id through QuestionManager.getOpenQueToMe. commit
 * wraps the single id in a TaskParams and calls execute. doInBackgroundForChildren reads the id
 * back and returns the manager's result.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.OpenQuestionDetail;
import com.talreren.welove.ee.manager.QuestionManager;

/**
 * 请求自聘主观题给自己的回答
 */
public class GetOpenQuesToMeTask extends BaseTask<OpenQuestionDetail> {

    private QuestionManager mQuestionManager = QuestionManager.getInstance();


    /**
     * @param objMemberId memberId
     */
    public void commit(int objMemberId) {
        TaskParams params = new TaskParams();
        params.put("objMemberId", objMemberId);
        execute(params);
    }

    public GetOpenQuesToMeTask(Context context, TaskListener<OpenQuestionDetail> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<OpenQuestionDetail> doInBackgroundForChildren(TaskParams... params) {
        // commit stores the id as an int, and it is read back here with getInt under the same key.
        return mQuestionManager.getOpenQueToMe(params[0].getInt("objMemberId"));
    }
}
