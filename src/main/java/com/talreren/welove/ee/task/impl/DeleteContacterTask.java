/*
 * Removes a contact in the background. commit stores the contact's member id string, and
 * doInBackgroundForChildren passes it to ContactManager.deleteContacter, returning its Void
 * TaskResult.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.ContactManager;

public class DeleteContacterTask extends BaseTask<Void>{
	
	private ContactManager mContactManager = null;
	
	/**
	 * @param objMemberId 好友id
	 */
	public void commit(String objMemberId){
		TaskParams params = new TaskParams();
		params.put("objMemberId", objMemberId);
		execute(params);
	}
	
	public DeleteContacterTask(Context context,
			TaskListener<Void> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mContactManager = ContactManager.getInstance();
	}

	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... args) {
		// The id is read with getString, matching the String put in commit.
		TaskResult<Void> result = mContactManager.deleteContacter(args[0].getString("objMemberId"));
		return result;
	}

}
