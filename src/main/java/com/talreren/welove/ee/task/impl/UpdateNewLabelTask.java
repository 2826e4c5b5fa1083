/*
 * Passes two member ids as strings to UserManager.updateNewLabel and returns its result, which has
 * no payload. Of the two constructors, one takes the usual context, listener and key, and the
 * other also forwards an extra Integer to the four-argument BaseTask constructor. Both set the
 * manager, and commit and the override share the keys "memberId" and "objMemberId".
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.UserManager;

public class UpdateNewLabelTask extends BaseTask<Void> {
	
	private UserManager mUserManager;
	
	public void commit(String memberId, String objMemberId) {
		TaskParams params = new TaskParams();
		
		params.put("memberId", memberId);
		params.put("objMemberId", objMemberId);
		
		execute(params);
	}
	
	public UpdateNewLabelTask(Context context, TaskListener<Void> taskListener,
			Integer taskKey) {
		super(context, taskListener, taskKey);
		mUserManager = UserManager.getInstance();
	}

	/**
	 * Differs from the three-argument constructor only in passing codeValude to BaseTask. The
	 * manager is set the same way, so doInBackgroundForChildren behaves the same with either
	 * constructor.
	 */
	public UpdateNewLabelTask(Context context, TaskListener<Void> taskListener,
			Integer taskKey, Integer codeValude) {
		super(context, taskListener, taskKey, codeValude);
		mUserManager = UserManager.getInstance();
	}

	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... args) {
		return mUserManager.updateNewLabel(args[0].getString("memberId"),
				args[0].getString("objMemberId"));
	}

}
