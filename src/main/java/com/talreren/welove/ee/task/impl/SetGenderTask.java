/*
 * Sets the member's gender as an int through AccountManager.setGender and returns an Integer
 * result. commit stores the value under "gender", and doInBackgroundForChildren reads it back from
 * element 0.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.AccountManager;

/**
 * Task - 设置性别
 * 
 */
public class SetGenderTask extends BaseTask<Integer> {
	// 成员变量
	private AccountManager mAccountManager = null;
	
	public SetGenderTask(Context context, TaskListener<Integer> listener, Integer code) {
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
		// Here gender travels as an int through put and getInt, whereas RegisterNonUserTask passes
		// gender as a String. The two tasks cannot be given the same gender value without
		// converting it.
		return mAccountManager.setGender(paramsArr[0].getInt("gender"));
	}
	
	/**
	 * @param gender
	 */
	public void commit(int gender) {
		TaskParams taskParams = new TaskParams();
		taskParams.put("gender", gender);
		
		TaskParams[] taskParamsArr = new TaskParams[1];
		taskParamsArr[0] = taskParams;
		execute(taskParamsArr);
	}
}
