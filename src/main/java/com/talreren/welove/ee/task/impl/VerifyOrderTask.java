/*
 * Passes one string to UserManager.veriyfyOrder and returns its result, which has no payload.
 * commit stores veryfiyStr under the key "verifyStr", and doInBackgroundForChildren reads that
 * same key from the first TaskParams.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.UserManager;

public class VerifyOrderTask extends BaseTask<Void> {

	private UserManager mUserManager;
	/**
	 * The parameter name and the key are spelled differently; only the key string "verifyStr" has
	 * to agree with the read below.
	 */
	public void commit(String veryfiyStr){
		TaskParams params = new TaskParams();
		params.put("verifyStr", veryfiyStr);
		
		execute(params);
	}
	
	public VerifyOrderTask(Context context, TaskListener<Void> taskListener,
			Integer taskKey) {
		super(context, taskListener, taskKey);
		mUserManager = UserManager.getInstance();
	}

	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... args) {
		return mUserManager.veriyfyOrder(args[0].getString("verifyStr"));
	}

}
