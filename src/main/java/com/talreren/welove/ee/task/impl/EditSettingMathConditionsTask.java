/*
 * Saves a member's edited question settings in the background. commit stores the member id and the
 * askJson string, and doInBackgroundForChildren passes both to
 * QuestionManager.editSettingMathConditions and returns its Void TaskResult.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.QuestionManager;

/**
 * 设置问题
 */
public class EditSettingMathConditionsTask extends BaseTask<Void>{

    /**
     * Set at declaration, so the constructor only needs to call super.
     */
    private QuestionManager mQuestionManager = QuestionManager.getInstance();

    /**
     * @param memberId 用户ID
     * @param askJson 新生成的问题结构体
     */
    public void commit(String memberId, String askJson) {

        TaskParams params = new TaskParams();
        params.put("memberId", memberId);
        params.put("askJson", askJson);
        execute(params);
    }

    public EditSettingMathConditionsTask(Context context, TaskListener<Void> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<Void> doInBackgroundForChildren(TaskParams... params) {
        // askJson is passed on as a raw string; it is not parsed or checked here.
        TaskResult<Void> result = mQuestionManager.editSettingMathConditions(params[0].getString("memberId"), params[0].getString("askJson"));

        return result;
    }

}
