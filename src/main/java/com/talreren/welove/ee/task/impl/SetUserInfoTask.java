/*
 * Sends two strings and a long to AccountManager.setInfo and delivers its RegisterComplete result.
 * commit stores the three values under named keys and calls execute. The override reads them back
 * from the first TaskParams and passes them in a different order than commit takes them: askJson
 * first, then isCmpReg, then moduleCompleteTime.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.RegisterComplete;
import com.talreren.welove.ee.manager.AccountManager;

/**
 * 修改资料
 * 
 *
 */
public class SetUserInfoTask extends BaseTask<RegisterComplete> {

	private AccountManager mAccountManager;
	
	public void commit(String isCmpReg,String askJson, long moduleCompleteTime) {
		TaskParams params = new TaskParams();
		params.put("isCmpReg", isCmpReg);
		params.put("askJson", askJson);
		params.put("moduleCompleteTime", moduleCompleteTime);
		
		execute(params);
	}
	
	public SetUserInfoTask(Context context,
			TaskListener<RegisterComplete> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mAccountManager = AccountManager.getInstance();
	}

	/**
	 * The argument order to setInfo differs from commit's parameter order, so a change to either
	 * signature must keep askJson and isCmpReg tied to their own keys.
	 */
	@Override
	protected TaskResult<RegisterComplete> doInBackgroundForChildren(
			TaskParams... params) {
		return mAccountManager.setInfo(params[0].getString("askJson"),
					           params[0].getString("isCmpReg"),
					           params[0].getInt("moduleCompleteTime"));
	}
}
