/*
 * Logs the member out through the shared AccountManager and returns no data. commit wraps the exit
 * id in one TaskParams under the key "memberExitId" and passes a one-element array to execute.
 * doInBackgroundForChildren reads that key back from the first element and hands it to loginOut.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.AccountManager;

/**
 * Task - 退出
 * 
 */
public class LoginOutTask extends BaseTask<Void> {
	// 成员变量
	private AccountManager mManager = null;

	public LoginOutTask(Context context, TaskListener<Void> listener,
                        Integer taskKey) {
		super(context, listener, taskKey);

		// 初始化变量
		mManager = AccountManager.getInstance();
	}

	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... paramsArr) {
		// Only element 0 is read, so the array must hold at least one TaskParams; commit builds
		// exactly one, and an empty array would throw ArrayIndexOutOfBoundsException here.
		return mManager.loginOut(paramsArr[0].getString("memberExitId"));
	}


	/**
	 * @param memberExitId
	 */
	public void commit( String memberExitId) {

		TaskParams taskParams = new TaskParams();
		taskParams.put("memberExitId", memberExitId);

		TaskParams[] taskParamsArr = new TaskParams[1];
		taskParamsArr[0] = taskParams;
		execute(taskParamsArr);
	}

}
