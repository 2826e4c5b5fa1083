/*
 * Logs in by a Facebook id and yields an Account. commit stores the id under "facebookId" in a
 * one-element TaskParams array and passes it to execute. doInBackgroundForChildren reads the id
 * back from index 0 and returns AccountManager's login result.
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
 * Task - 登陆
 * 
 */
public class LoginTask extends BaseTask<Account> {
	// 成员变量
	private AccountManager mAccountManager = null;

	public LoginTask(Context context, TaskListener<Account> listener, Integer code) {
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
		// The key read here must match the one commit writes; if the spellings differed, login
		// would receive whatever getString gives for a key that was never stored.
		return mAccountManager.login(paramsArr[0].getString("facebookId"));
	}

	/**
	 * @param facebookId
	 */
	public void commit(String facebookId) {
		TaskParams taskParams = new TaskParams();
		taskParams.put("facebookId", facebookId);

		TaskParams[] taskParamsArr = new TaskParams[1];
		taskParamsArr[0] = taskParams;
		execute(taskParamsArr);
	}
}
