/*
 * Saves viewpoint-question answers through QuestionManager.setMyViewpointAnswer. Unlike the other
 * QuestionManager tasks here, which yield Integer or nothing, it yields an Account. commit puts
 * one string under "viewQuestionIdAnswerIdStr" into a single TaskParams, and
 * doInBackgroundForChildren reads it back from element 0.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.Account;
import com.talreren.welove.ee.manager.QuestionManager;

/**
 * Task - 设置 MY Value 问题答案
 * 
 */
public class SetMyViewpointAnsTask extends BaseTask<Account> {
    // ====================组件====================
    // 问题管理器
    private QuestionManager mQuestionManager;

    /**
     * @param context
     * @param listener
     * @param code
     */
    public SetMyViewpointAnsTask(Context context, TaskListener<Account> listener, Integer code) {
        // The listener must be typed for Account because the TaskResult produced below carries
        // that type.
        super(context, listener, code);

        // 初始化管理器
        mQuestionManager = QuestionManager.getInstance();
    }

    /**
     * @param paramsArr
     * @see com.talreren.sdk.task.BaseTask#doInBackgroundForChildren(com.talreren.sdk.task.TaskParams[])
     */
    @Override
    protected TaskResult<Account> doInBackgroundForChildren(TaskParams... paramsArr) {
        // This key must stay identical to the one written in commit; otherwise the manager would
        // not receive the caller's string.
        return mQuestionManager.setMyViewpointAnswer(paramsArr[0].getString("viewQuestionIdAnswerIdStr"));
    }

    /**
     * @param viewQuestionIdAnswerIdStr
     */
    public void commit(String viewQuestionIdAnswerIdStr) {
        TaskParams taskParams = new TaskParams();
        taskParams.put("viewQuestionIdAnswerIdStr", viewQuestionIdAnswerIdStr);
        TaskParams[] taskParamsArr = new TaskParams[1];
        taskParamsArr[0] = taskParams;
        execute(taskParamsArr);
    }
}
