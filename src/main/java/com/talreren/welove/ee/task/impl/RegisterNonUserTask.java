/*
 * Registers a user through AccountManager.registNotCompanyUser and returns no data. commit stores
 * four strings in a single TaskParams under keys prefixed with nonMain. doInBackgroundForChildren
 * reads them back from index 0 in the order number, name, company name, gender.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.AccountManager;

/**
 * Task - 非主要用户注册
 * 
 */
public class RegisterNonUserTask extends BaseTask<Void> {
	// 成员变量
	private AccountManager mAccountManager = null;
	
	public RegisterNonUserTask(Context context, TaskListener<Void> listener, Integer code) {
		super(context, listener, code);
		
		// 初始化变量
		mAccountManager = AccountManager.getInstance();
	}
	
	/**
	 * @param paramsArr
	 * @see com.talreren.sdk.task.BaseTask#doInBackgroundForChildren(com.talreren.sdk.task.TaskParams[])
	 */
	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... paramsArr) {
		// All four values are Strings, including gender, and they reach the manager exactly as
		// commit received them. Because the arguments are positional and share one type,
		// reordering these reads would compile and silently mismatch the fields.
		return mAccountManager.registNotCompanyUser(paramsArr[0].getString("nonMainUserNo"), paramsArr[0].getString("nonMainUserName"), paramsArr[0].getString("nonMainCompanyName"), paramsArr[0].getString("nonMainGender"));
	}
	
	/**
	 * @param nonMainUserNo
	 * @param nonMainUserName
	 * @param nonMainCompanyName
	 * @param nonMainGender
	 */
	public void commit(String nonMainUserNo, String nonMainUserName, String nonMainCompanyName, String nonMainGender) {
		TaskParams taskParams = new TaskParams();
		taskParams.put("nonMainUserNo", nonMainUserNo);
		taskParams.put("nonMainUserName", nonMainUserName);
		taskParams.put("nonMainCompanyName", nonMainCompanyName);
		taskParams.put("nonMainGender", nonMainGender);
		
		TaskParams[] taskParamsArr = new TaskParams[1];
		taskParamsArr[0] = taskParams;
		execute(taskParamsArr);
	}
}
