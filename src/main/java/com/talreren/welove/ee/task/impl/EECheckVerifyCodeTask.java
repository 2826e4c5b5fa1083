/*
 * Checks a phone verification code in the background. commit stores the phone number, code,
 * randomInt and register type in one TaskParams and calls execute. doInBackgroundForChildren reads
 * them back, passes them to AccountManager.eeCheckVerifyCode and returns its Void TaskResult.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.AccountManager;

/**
 * 校验验证码异步类
 */
public class EECheckVerifyCodeTask extends BaseTask<Void>{
    private AccountManager accountManager = null;
    /**
     * 实例化
     * @param context 上下文Context
     * @param taskListener 任务监听器
     * @param taskKey 任务码
     */
    public EECheckVerifyCodeTask(Context context, TaskListener<Void> taskListener,Integer taskKey) {
        super(context,taskListener,taskKey);
        accountManager = AccountManager.getInstance();
    }

    /**
     * 提交校验请求
     * @param phoneNumber 电话号码
     * @param verifyCode 验证码
     * @param randomInt 服务器下发
     * @param registerType 注册类型
     */
    public void commit(String phoneNumber, String verifyCode, int randomInt, int registerType){
        TaskParams params = new TaskParams();
        params.put("phoneNumber", phoneNumber);
        params.put("verifyCode", verifyCode);
        params.put("randomInt", randomInt);
        // registerType is stored under the key "isCmpReg", the name the background method reads it
        // by.
        params.put("isCmpReg", registerType);
        execute(params);
    }

    @Override
    protected TaskResult<Void> doInBackgroundForChildren(TaskParams... args) {
        // Arguments go to the manager in the order phone, code, randomInt, register type.
        TaskResult<Void> result = accountManager.eeCheckVerifyCode(args[0].getString("phoneNumber")
                , args[0].getString("verifyCode"), args[0].getString("randomInt")
                , args[0].getInt("isCmpReg"));
        return result;
    }
}
