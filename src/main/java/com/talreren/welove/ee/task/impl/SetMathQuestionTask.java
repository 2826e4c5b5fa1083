/*
 * Saves answers through AccountManager.setMathQuestion using the same single "askJson" string as
 * the other question tasks, and yields an Integer. commit places the string in a one-element
 * TaskParams array. doInBackgroundForChildren reads element 0 and hands the string to the manager.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.AccountManager;

/**
 * Task - 保存 MY people 智能匹配问题答案
 * 
 */
public class SetMathQuestionTask extends BaseTask<Integer> {
    // ====================组件====================
    // 用户中心管理器
    private AccountManager mAccountManager;

    /**
     * @param context
     * @param listener
     * @param code
     */
    public SetMathQuestionTask(Context context, TaskListener<Integer> listener, Integer code) {
        super(context, listener, code);

        // 初始化管理器
        mAccountManager = AccountManager.getInstance();
    }

    /**
     * @param paramsArr
     * @see com.talreren.sdk.task.BaseTask#doInBackgroundForChildren(com.talreren.sdk.task.TaskParams[])
     */
    @Override
    protected TaskResult<Integer> doInBackgroundForChildren(TaskParams... paramsArr) {
        // This call is the only point where this task differs from the interest and evaluation
        // tasks. It reads the same "askJson" key and produces the same Integer result type, so the
        // key must stay in step with commit.
        return mAccountManager.setMathQuestion(paramsArr[0].getString("askJson"));
    }

    /**
     * @param askJson
     */
    public void commit(String askJson) {
        TaskParams taskParams = new TaskParams();
        taskParams.put("askJson", askJson);

        TaskParams[] taskParamsArr = new TaskParams[1];
        taskParamsArr[0] = taskParams;
        execute(taskParamsArr);
    }
}
