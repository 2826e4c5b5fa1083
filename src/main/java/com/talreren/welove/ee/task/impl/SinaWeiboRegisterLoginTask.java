/*
 * Passes a Sina Weibo id to AccountManager.sinaWeiboLogin and returns the Account result. commit's
 * parameter is named sinaId but is stored under "sinaWeiboId", the key the override reads.
 * Renaming the parameter has no effect, but the key string must stay the same in both places.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.Account;
import com.talreren.welove.ee.manager.AccountManager;

public class SinaWeiboRegisterLoginTask extends BaseTask<Account> {

	private AccountManager mAccountManager;
	
	/**
	 * Stores a single string, so the Account delivered depends only on this id.
	 */
	public void commit(String sinaId) {
		TaskParams params = new TaskParams();
		params.put("sinaWeiboId",sinaId);
		
		execute(params);
	}
	
	public SinaWeiboRegisterLoginTask(Context context,
			TaskListener<Account> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mAccountManager = AccountManager.getInstance();
	}

	@Override
	protected TaskResult<Account> doInBackgroundForChildren(
			TaskParams... params) {
		return mAccountManager.sinaWeiboLogin(params[0].getString("sinaWeiboId"));
	}

}
