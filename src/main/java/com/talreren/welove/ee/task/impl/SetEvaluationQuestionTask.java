/*
 * Submits evaluation-question answers, given as one string under the key "askJson", to
 * AccountManager.setEvaluationQuestion and yields an Integer result. commit builds the one-element
 * TaskParams array that doInBackgroundForChildren reads at index 0.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.AccountManager;

public class SetEvaluationQuestionTask  extends BaseTask<Integer> {
	// 成员变量
	private AccountManager mAccountManager = null;
	
	public SetEvaluationQuestionTask(Context context, TaskListener<Integer> listener, Integer code) {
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
		// The string is forwarded without parsing; this class does no JSON checking, so a
		// malformed value reaches the manager as it is.
		return mAccountManager.setEvaluationQuestion(paramsArr[0].getString("askJson"));
	}
	
	/**
	 * @param askJson
	 */
	public void commit(String askJson) {
		TaskParams taskParams = new TaskParams();
		taskParams.put("askJson", askJson);
		
		TaskParams[] taskParamsArr = new TaskParams[1];
		taskParamsArr[0] = taskParams;
		execute(taskParamsArr);
	}
}
