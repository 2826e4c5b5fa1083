/*
 * Sends an integer type and value pair to AccountManager.updateInfo and returns its TaskResult,
 * which has no payload. commit stores both ints under "dataType" and "dataValue" and calls
 * execute. doInBackgroundForChildren reads them back from the first TaskParams, so each commit
 * sends exactly one pair.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.AccountManager;

/**
 * 修改用户信息
 * 
 *
 */
public class UpdateInfoTask extends BaseTask<Void> {

	private AccountManager mAccountManager;
	
	/**
	 * This class attaches no meaning to dataType; both values go through untouched.
	 */
	public void commit(int dataType,int dataValue) {
		TaskParams params = new TaskParams();
		params.put("dataType",dataType);
		params.put("dataValue", dataValue);
		
		execute(params);
	}
	
	public UpdateInfoTask(Context context, TaskListener<Void> taskListener,
			Integer taskKey) {
		super(context, taskListener, taskKey);
		mAccountManager = AccountManager.getInstance();
	}

	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... params) {
		return mAccountManager.updateInfo(params[0].getInt("dataType"), params[0].getInt("dataValue"));
	}

}
