/*
 * Blocks another member or lifts a block in the background. commit stores the member id and
 * operationType, and doInBackgroundForChildren reads both back and calls
 * ContactManager.blackMember, returning its Void TaskResult.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.ContactManager;

public class BlackMemberTask extends BaseTask<Void>{
	
	private ContactManager mContactManager = null;
	
	/**
	 * @param objMemberId 好友id
	 * @param operationType 0 拉黑、1移除黑名单
	 */
	public void commit(int objMemberId,int operationType){
		TaskParams params = new TaskParams();
		params.put("objMemberId", objMemberId);
		params.put("operationType", operationType);
		execute(params);
	}
	
	public BlackMemberTask(Context context,
			TaskListener<Void> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mContactManager = ContactManager.getInstance();
	}

	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... args) {
		// operationType is not checked here, so a value other than 0 or 1 reaches the manager as
		// is.
		TaskResult<Void> result = mContactManager.blackMember(args[0].getInt("objMemberId"),args[0].getInt("operationType"));
		return result;
	}

}
