/*
 * Validates a phone number and verification code for the given isCmpReg value in the background.
 * It returns the AccountManager's TaskResult, whose payload is an EEValidateDetail.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.EEValidateDetail;
import com.talreren.welove.ee.manager.AccountManager;

public class EEValidateTask extends BaseTask<EEValidateDetail> {

    /**
     * Set at declaration, so the manager is ready before the constructor body runs.
     */
    private AccountManager accountManager = AccountManager.getInstance();

    public EEValidateTask(Context context, TaskListener< EEValidateDetail > taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    public void commit(int isCmpReg, String phoneNumber, String verifyCode) {
        TaskParams params = new TaskParams();
        params.put("isCmpReg", isCmpReg);
        params.put("phoneNumber", phoneNumber);
        params.put("verifyCode", verifyCode);
        execute(params);
    }

    @Override
    protected TaskResult< EEValidateDetail > doInBackgroundForChildren(TaskParams... params) {
        // Values come from the single TaskParams built by commit and are passed in the order
        // isCmpReg, phone, code.
        return accountManager.eeValidate(params[0].getInt("isCmpReg"), params[0].getString("phoneNumber"), params[0].getString("verifyCode"));
    }
}
