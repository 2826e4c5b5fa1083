/*
 * Works like the free-answer task but loads open answers. commit stores objMemberId and flag, and
 * execute starts the task. doInBackgroundForChildren passes both values to
 * QuestionManager.getObjOpenAns and returns its OpenQuestionDetail result as is.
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
 * 获取主观题回答（合眼缘）
 */
public class GetObjOpenAnsTask extends BaseTask<OpenQuestionDetail> {

    private QuestionManager mQuestionManager = QuestionManager.getInstance();


    /**
     * @param objMemberId memberId
     * @param flag        1、从自罄点进去；2、 首页center点进去
     */
    public void commit(int objMemberId, int flag) {
        TaskParams params = new TaskParams();

        params.put("objMemberId", objMemberId);
        params.put("flag", flag);
        execute(params);
    }

    public GetObjOpenAnsTask(Context context, TaskListener<OpenQuestionDetail> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<OpenQuestionDetail> doInBackgroundForChildren(TaskParams... params) {
        // These keys must stay identical to those put in commit, because params[0] is the only
        // TaskParams that commit ever supplies.
        return mQuestionManager.getObjOpenAns(params[0].getInt("objMemberId"), params[0].getInt("flag"));
    }
}
