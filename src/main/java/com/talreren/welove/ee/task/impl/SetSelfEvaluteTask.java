/*
 * Saves the member's self-evaluation through AccountManager.setSelfEvalute and yields an Account.
 * commit stores one string under "questionIdEvaluationIdStr" in a single TaskParams, which
 * doInBackgroundForChildren reads from element 0.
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
 * Task - 设置自评
 * 
 */
public class SetSelfEvaluteTask extends BaseTask<Account> {
	// 成员变量
	private AccountManager mAccountManager = null;
	
	/**
	 * The listener is typed for Account to match the TaskResult that setSelfEvalute returns.
	 */
	public SetSelfEvaluteTask(Context context, TaskListener<Account> listener, Integer code) {
        super(context, listener, code);
		
		// 初始化变量
		mAccountManager = AccountManager.getInstance();
	}
	
	/**
	 * @param paramsArr
	 * @see com.talreren.sdk.task.BaseTask#doInBackgroundForChildren(com.talreren.sdk.task.TaskParams[])
	 */
	@Override
	protected TaskResult<Account> doInBackgroundForChildren(TaskParams... paramsArr) {
		// The string is handed over unchanged; its format is set by the caller and setSelfEvalute,
		// not by this task.
		return mAccountManager.setSelfEvalute(paramsArr[0].getString("questionIdEvaluationIdStr"));
	}
	
	/**
	 * @param questionIdEvaluationIdStr
	 */
	public void commit(String questionIdEvaluationIdStr) {
		TaskParams taskParams = new TaskParams();
		taskParams.put("questionIdEvaluationIdStr", questionIdEvaluationIdStr);
		
		TaskParams[] taskParamsArr = new TaskParams[1];
		taskParamsArr[0] = taskParams;
		execute(taskParamsArr);
	}
}
