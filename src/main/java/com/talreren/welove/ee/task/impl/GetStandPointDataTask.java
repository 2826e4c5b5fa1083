/*
 * Fetches StandPointData from QuestionManager.getStandPointData. The call takes no arguments:
 * commit passes an empty TaskParams to execute, and doInBackgroundForChildren ignores it and
 * returns the manager's result directly.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.StandPointData;
import com.talreren.welove.ee.manager.QuestionManager;

/**
 * 获取立场相关数据
 */
public class GetStandPointDataTask extends BaseTask<StandPointData> {

    /**
     * Taken from QuestionManager.getInstance() when the task object is created, and used for its
     * one request.
     */
    private QuestionManager mQuestionManager = QuestionManager.getInstance();


    public void commit() {
        TaskParams params = new TaskParams();
        execute(params);
    }

    public GetStandPointDataTask(Context context, TaskListener<StandPointData> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<StandPointData> doInBackgroundForChildren(TaskParams... params) {
        return mQuestionManager.getStandPointData();
    }
}
