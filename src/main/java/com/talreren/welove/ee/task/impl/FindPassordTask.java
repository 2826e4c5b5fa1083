/*
 * Packs an account name, a new password, a verification code and an extra integer into one
 * TaskParams, then hands them to AccountManager.findPassword, whose TaskResult carries no payload.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.AccountManager;

public class FindPassordTask extends BaseTask<Void> {
	
	public void commit(String username, String password, String verifyCode, int randomInt) {
		TaskParams params = new TaskParams();
		params.put("username", username);
		params.put("password", password);
		params.put("verifyCode", verifyCode);
		params.put("randomInt", randomInt);
		execute(params);
	} 

	public FindPassordTask(Context context, TaskListener<Void> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
	}

	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... params) {
		// Only params[0] is read, so it must hold all four keys that commit writes; a key renamed
		// on one side alone no longer matches the other.
		return mAccountManager.findPassword(params[0].getString("username"), params[0].getString("password"), params[0].getString("verifyCode"), params[0].getString("randomInt"));
	}
	
	private AccountManager mAccountManager = AccountManager.getInstance();
}
