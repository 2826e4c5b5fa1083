/*
 * Requests a verification code from AccountManager.getVerifyCode for a verify type and a phone
 * number, yielding a VerifyCodeDetail. commit stores both values, and execute runs the task.
 * doInBackgroundForChildren reads them back and returns the manager's result.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.VerifyCodeDetail;
import com.talreren.welove.ee.manager.AccountManager;

/**
 * @describe 获取验证码
 */
public class GetVerifyCodeTask extends
        BaseTask<VerifyCodeDetail> {

    private AccountManager mAccountManager = AccountManager.getInstance();


    public void commit(int verifyType, String phone) {
        TaskParams params = new TaskParams();
        params.put("verifyType", verifyType);
        // The phone number is stored under the key "username", and the background step reads that
        // same key.
        params.put("username", phone);
        execute(params);
    }

    public GetVerifyCodeTask(Context context,
                             TaskListener<VerifyCodeDetail> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<VerifyCodeDetail> doInBackgroundForChildren(
            TaskParams... params) {
        return mAccountManager.getVerifyCode(params[0].getInt("verifyType"), params[0].getString("username"));
    }
}
