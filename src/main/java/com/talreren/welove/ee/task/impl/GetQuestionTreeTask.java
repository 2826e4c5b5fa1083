/*
 * Requests the RegisterQuestionDetail question tree from QuestionManager.getQuestionTree for an
 * isCmpReg marker and a target step. commit stores both values, and execute runs the task.
 * doInBackgroundForChildren passes them on in the manager's order, isCmpReg before gotoStep, which
 * is the reverse of the order commit puts them in.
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
 * 请求问题树
 */
public class GetQuestionTreeTask extends BaseTask<RegisterQuestionDetail> {

    private QuestionManager mQuestionManager = QuestionManager.getInstance();


    /**
     * @param isCmpReg true：未完成注册问题自罄，false：其他情况（如：登录后，未申请产品前做的问题自聘)
     */
    public void commit(String isCmpReg, int gotoStep) {
        TaskParams params = new TaskParams();
        params.put("gotoStep", gotoStep);
        params.put("isCmpReg", isCmpReg);
        execute(params);
    }

    public GetQuestionTreeTask(Context context, TaskListener<RegisterQuestionDetail> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<RegisterQuestionDetail> doInBackgroundForChildren(TaskParams... params) {
        // isCmpReg travels as a String and is read with getString, so callers pass its value as
        // text rather than as a boolean.
        return mQuestionManager.getQuestionTree(params[0].getString("isCmpReg"), params[0].getInt("gotoStep"));
    }
}
