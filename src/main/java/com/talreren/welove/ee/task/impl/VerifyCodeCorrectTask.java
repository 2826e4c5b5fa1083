/*
 * Sends a user name, password and verification code to AccountManager.verifyTheCode and returns
 * its result, which has no payload. commit stores the three strings, with uname going under the
 * key "username". The override reads all three from the first TaskParams in the order username,
 * password, verifyCode.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.AccountManager;

/**
 * 校验验证码
 * 
 *
 */
public class VerifyCodeCorrectTask extends BaseTask<Void> {

	private AccountManager mAccountManager;
	
	/**
	 * The parameter uname and the key "username" differ; only the key has to match the read in
	 * doInBackgroundForChildren.
	 */
	public void commit(String uname,String password,String verifyCode) {
		TaskParams params = new TaskParams();
		params.put("username", uname);
		params.put("password", password);
		params.put("verifyCode", verifyCode);
		
		execute(params);
	}
	
	public VerifyCodeCorrectTask(Context context, TaskListener<Void> taskListener,
			Integer taskKey) {
		super(context, taskListener, taskKey);
		mAccountManager = AccountManager.getInstance();
	}

	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... params) {
		return mAccountManager.verifyTheCode(params[0].getString("username"), params[0].getString("password"), params[0].getString("verifyCode"));
	}

}
