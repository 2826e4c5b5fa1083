/*
 * Passes a message id and a member id to MessageManager.updateMsgReadStatus and returns its
 * result, which has no payload. commit stores both ids as strings, and doInBackgroundForChildren
 * reads the same two keys from the first TaskParams with getInt before handing them to the
 * manager.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.MessageManager;

public class UpdateMsgReadStatusTask extends BaseTask<Void> {
	
	private MessageManager mMessageManager;
	
	/**
	 * Concatenating with "" turns each int into its decimal text, so 42 becomes "42" and -1
	 * becomes "-1". The key string "messegeId" must match the read in doInBackgroundForChildren
	 * exactly.
	 */
	public void commit(int messegeId,int objMemberId){
		TaskParams params = new TaskParams();
		params.put("messegeId", messegeId + "");
		params.put("objMemberId",objMemberId + "");
		
		execute(params);
	}
	
	public UpdateMsgReadStatusTask(Context context,
			TaskListener<Void> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mMessageManager = MessageManager.getInstance();
	}

	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... args) {
		return mMessageManager.updateMsgReadStatus(args[0].getInt("messegeId"), args[0].getInt("objMemberId"));
	}

}
