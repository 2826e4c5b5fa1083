/*
 * Requests a RegisterQuestionDetail question tree for a question id and its chosen value via
 * QuestionManager.getQuestionTree_isRelateOther. commit stores the int id and the string value,
 * and execute runs the task. doInBackgroundForChildren reads them back with getInt and getString
 * respectively.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.RegisterQuestionDetail;
import com.talreren.welove.ee.manager.QuestionManager;

/**
 * 请求问题树（登录后使用）
 */
public class GetQuestionTreeIRTask extends BaseTask<RegisterQuestionDetail> {

    private QuestionManager mQuestionManager = QuestionManager.getInstance();


    public void commit(int questionId,String questionValue) {
        TaskParams params = new TaskParams();
        params.put("questionId", questionId);
        params.put("questionValue", questionValue);
        execute(params);
    }

    public GetQuestionTreeIRTask(Context context, TaskListener<RegisterQuestionDetail> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<RegisterQuestionDetail> doInBackgroundForChildren(TaskParams... params) {
        // The getter types must match how commit stored each key: questionId as an int and
        // questionValue as a String.
        return mQuestionManager.getQuestionTree_isRelateOther(params[0].getInt("questionId"),params[0].getString("questionValue"));
    }
}
