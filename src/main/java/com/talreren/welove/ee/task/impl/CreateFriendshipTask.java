/*
 * Creates a friend relationship between two members in the background. commit stores both member
 * id strings, and doInBackgroundForChildren reads them back and calls
 * MessageManager.createFriendsRelationship, returning its Void TaskResult.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.MessageManager;

public class CreateFriendshipTask extends BaseTask<Void>{
	
	private MessageManager mMessageManager = null;
	
	/**
	 * @param memberId 用户memberIdString
	 * @param objMemberId 相关好友memberIdString
	 * 建立好友关系
	 */
	public void commit(String memberId,String objMemberId){
		TaskParams params = new TaskParams();
		params.put("memberId", memberId);
		params.put("objMemberId", objMemberId);
		execute(params);
	}
	
	public CreateFriendshipTask(Context context,
			TaskListener<Void> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mMessageManager = MessageManager.getInstance();
	}

	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... args) {
		// memberId is passed first and objMemberId second, the same order that commit takes them.
		TaskResult<Void> result = mMessageManager.createFriendsRelationship(args[0].getString("memberId"), args[0].getString("objMemberId"));
		return result;
	}

}
