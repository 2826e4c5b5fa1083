/*
 * Registers a new account from a phone number, password, company name and an int flag, and yields
 * an Account. commit puts the four values into one TaskParams and starts execute.
 * doInBackgroundForChildren reads them from index 0 and passes them to AccountManager.registerNew.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.Account;
import com.talreren.welove.ee.manager.AccountManager;

/**
 * Task - 注册
 * 
 */
public class RegisterTask extends BaseTask<Account> {
	// 成员变量
	private AccountManager accountManager = null;
	
	public RegisterTask(Context context, TaskListener<Account> listener, Integer code) {
		super(context, listener, code);
		
		// 初始化变量
		accountManager = AccountManager.getInstance();
	}
	
	/**
	 * @param phoneNumber
	 * @param pwd
	 * @param companyName
	 * @param isCmpReg
	 */
	public void commit(String phoneNumber, String pwd,String companyName, int isCmpReg) {
		TaskParams taskParams = new TaskParams();
		taskParams.put("phoneNumber", phoneNumber);
		// The password is stored under the key "password", not under the parameter name pwd. The
		// read in doInBackgroundForChildren uses the same key, so the two must change together.
		taskParams.put("password", pwd);
		taskParams.put("companyName", companyName);
		// isCmpReg is stored as an int and read back with getInt, matching the int last argument
		// of registerNew.
		taskParams.put("isCmpReg", isCmpReg);
		TaskParams[] taskParamsArr = new TaskParams[1];
		taskParamsArr[0] = taskParams;
		execute(taskParamsArr);
	}
	
	/**
	 * @param paramsArr
	 * @see com.talreren.sdk.task.BaseTask#doInBackgroundForChildren(com.talreren.sdk.task.TaskParams[])
	 */
	@Override
	protected TaskResult<Account> doInBackgroundForChildren(TaskParams... paramsArr) {
		return accountManager.registerNew(paramsArr[0].getString("phoneNumber"), 
								paramsArr[0].getString("password"), 
								paramsArr[0].getString("companyName"), 
								paramsArr[0].getInt("isCmpReg"));
	}
	
}
