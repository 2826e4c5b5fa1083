/*
 * Submits interest-question answers, stored under the key "askJson", to
 * AccountManager.setInterestQuestion and yields an Integer. The structure mirrors
 * SetEvaluationQuestionTask and SetMathQuestionTask and differs only in the manager method called.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.AccountManager;

public class SetInterestQuestionTask  extends BaseTask<Integer> {
    // 成员变量
    private AccountManager mAccountManager = null;

    public SetInterestQuestionTask(Context context, TaskListener<Integer> listener, Integer code) {
        super(context, listener, code);

        // 初始化变量
        mAccountManager = AccountManager.getInstance();
    }

    /**
     * @param paramsArr
     * @see com.talreren.sdk.task.BaseTask#doInBackgroundForChildren(com.talreren.sdk.task.TaskParams[])
     */
    @Override
    protected TaskResult<Integer> doInBackgroundForChildren(TaskParams... paramsArr) {
        // Only element 0 is read. The string goes to the manager unchanged, so its format is
        // whatever setInterestQuestion accepts.
        return mAccountManager.setInterestQuestion(paramsArr[0].getString("askJson"));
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
