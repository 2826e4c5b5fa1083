/*
 * Sets the member's avatar from a file name through UserManager.setMyAvatar and produces no data.
 * commit stores fileName in one TaskParams, and doInBackgroundForChildren passes it on from
 * element 0.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.UserManager;

/**
 * Task - 设置头像
 * 
 */
public class SetMyAvatarTask extends BaseTask<Void> {
	// 成员变量
	private UserManager mUserManager = null;
	
	public SetMyAvatarTask(Context context, TaskListener<Void> listener, Integer code) {
		super(context, listener, code);
		
		// 初始化变量
		mUserManager = UserManager.getInstance();
	}
	
	/**
	 * @param paramsArr
	 * @see com.talreren.sdk.task.BaseTask#doInBackgroundForChildren(com.talreren.sdk.task.TaskParams[])
	 */
	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... paramsArr) {
		// Only the name string travels through TaskParams; any handling of the file itself takes
		// place inside setMyAvatar.
		return mUserManager.setMyAvatar(paramsArr[0].getString("fileName"));
	}
	
	public void commit(String fileName) {
		TaskParams taskParams = new TaskParams();
		taskParams.put("fileName", fileName);
		
		TaskParams[] taskParamsArr = new TaskParams[1];
		taskParamsArr[0] = taskParams;
		execute(taskParamsArr);
	}
}
