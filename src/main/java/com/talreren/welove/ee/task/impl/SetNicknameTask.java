/*
 * Sets the member's nickname through AccountManager.setNickname and yields an Integer. commit
 * writes the name under "nickName", and doInBackgroundForChildren reads that key from element 0.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.AccountManager;

/**
 * Task - 设置昵称
 * 
 */
public class SetNicknameTask extends BaseTask<Integer> {
	// 成员变量
	private AccountManager mAccountManager = null;
	
	public SetNicknameTask(Context context, TaskListener<Integer> listener, Integer code) {
		super(context, listener, code);
		
		// 初始化变量
		mAccountManager = AccountManager.getInstance();
	}
	
	/**
	 * @param paramsArr
	 * @see com.talreren.sdk.task.BaseTask#doInBackgroundForChildren(com.talreren.sdk.task.TaskParams[])
	 */
	@Override
	protected TaskResult<Integer> doInBackgroundForChildren(TaskParams... paramsArr) {
		// The nickname is forwarded as given; this task does no trimming, emptiness check or
		// length check.
		return mAccountManager.setNickname(paramsArr[0].getString("nickName"));
	}
	
	/**
	 * @param nickName
	 */
	public void commit(String nickName) {
		TaskParams taskParams = new TaskParams();
		taskParams.put("nickName", nickName);
		
		TaskParams[] taskParamsArr = new TaskParams[1];
		taskParamsArr[0] = taskParams;
		execute(taskParamsArr);
	}
}
