/*
 * Registers or logs in with a name and password in a single request through
 * AccountManager.selfRegisterOrLogin, and yields an Account. commit and doInBackgroundForChildren
 * share the keys "username" and "password" on a one-element TaskParams array.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.Account;
import com.talreren.welove.ee.manager.AccountManager;

/**
 * Task - 自助注册或登陆
 *
 */
public class SelfRegisterLoginTask extends BaseTask<Account> {
    // 成员变量
    private AccountManager mAccountManager = null;

    public SelfRegisterLoginTask(Context context, TaskListener<Account> listener, Integer code) {
        super(context, listener, code);

        // 初始化变量
        mAccountManager = AccountManager.getInstance();
    }

    /**
     * @param paramsArr
     * @see com.talreren.sdk.task.BaseTask#doInBackgroundForChildren(com.talreren.sdk.task.TaskParams[])
     */
    @Override
    protected TaskResult<Account> doInBackgroundForChildren(TaskParams... paramsArr) {
        // The username is passed first and the password second, both read from element 0.
        return mAccountManager.selfRegisterOrLogin(paramsArr[0].getString("username"), paramsArr[0].getString("password"));
    }

    /**
     * @param name
     * @param pwd
     */
    public void commit(String name, String pwd) {
        TaskParams taskParams = new TaskParams();
        // The name parameter is stored under "username"; the read in doInBackgroundForChildren
        // relies on this key, not on the Java parameter name.
        taskParams.put("username", name);
        taskParams.put("password", pwd);

        TaskParams[] taskParamsArr = new TaskParams[1];
        taskParamsArr[0] = taskParams;
        execute(taskParamsArr);
    }
}
