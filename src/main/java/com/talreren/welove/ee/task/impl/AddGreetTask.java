/*
 * Sends a greeting to another member in the background. commit wraps the member id and runs the
 * task, and doInBackgroundForChildren hands the id to UserManager.addGreet.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.UserManager;

public class AddGreetTask extends BaseTask<Void>{
	
	private UserManager mUserManager = null;
	
	/**
	 * Unlike the question tasks, the member id here is a String.
	 */
	public void commit(String objMemberId){
		TaskParams params = new TaskParams();
		params.put("objMemberId", objMemberId);
		execute(params);
	}
	
	public AddGreetTask(Context context,
			TaskListener<Void> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mUserManager = UserManager.getInstance();
	}
	
	public AddGreetTask(Context context,
			TaskListener<Void> taskListener, Integer taskKey, Integer codeValude) {
		// codeValude is handed straight to BaseTask; its effect is decided there.
		super(context, taskListener, taskKey, codeValude);
		mUserManager = UserManager.getInstance();
	}

	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... args) {
		TaskResult<Void> result = mUserManager.addGreet(args[0].getString("objMemberId"));
		return result;
	}

}
