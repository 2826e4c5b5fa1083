/*
 * Loads all answers for a member's question set as an ArrayList of QuestionDetail from
 * QuestionManager.getViewQueAllAns. commit stores the member id as a String, and execute runs the
 * task. doInBackgroundForChildren reads the id back and returns the list result unchanged.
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

/**
 * 获取自聘问题所有回答
 */
public class GetViewQueAllAnsTask extends BaseTask<ArrayList<QuestionDetail>> {

    private QuestionManager mQuestionManager = QuestionManager.getInstance();


    /**
     * @param objMemberId memberId
     */
    public void commit(String objMemberId) {
        TaskParams params = new TaskParams();
        params.put("objMemberId", objMemberId);
        execute(params);
    }

    public GetViewQueAllAnsTask(Context context, TaskListener<ArrayList<QuestionDetail>> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<ArrayList<QuestionDetail>> doInBackgroundForChildren(TaskParams... params) {
        // Unlike the int member ids in the other answer tasks, this id is stored and read as a
        // String, so callers must pass it as text.
        return mQuestionManager.getViewQueAllAns(params[0].getString("objMemberId"));
    }
}
