/*
 * Passes an alipayResult string to UserManager.AlipayveriyfyOrder in the background. commit stores
 * the string, and doInBackgroundForChildren reads it back and returns the manager's TaskResult
 * with its String payload.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.UserManager;

public class AlipayVerifyOrderTask extends BaseTask<String>{
	
	private UserManager mUserManager = null;
	
	public void commit(String alipayResult){
		TaskParams params = new TaskParams();
		params.put("alipayResult", alipayResult);
		execute(params);
	}

	public AlipayVerifyOrderTask(Context context, TaskListener<String> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mUserManager = UserManager.getInstance();
	}

	@Override
	protected TaskResult<String> doInBackgroundForChildren(TaskParams... params) {
		String alipayResult = params[0].getString("alipayResult");
		// No parsing is done here; the string is forwarded unchanged.
		TaskResult<String> result = mUserManager.AlipayveriyfyOrder(alipayResult);
		return result;
	}
}
