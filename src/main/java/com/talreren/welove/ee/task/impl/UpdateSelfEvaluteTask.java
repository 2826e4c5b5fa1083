/*
 * Sends a question id and an evaluation id to AccountManager.updateSelfEvalute and returns its
 * result, which has no payload. commit places both ints in a single TaskParams and calls execute,
 * and the override reads them back by the same keys from the first element.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.AccountManager;

/**
 * 提交自评
 * 
 *
 */
public class UpdateSelfEvaluteTask extends BaseTask<Void> {

	private AccountManager mAccountManager;
	
	/**
	 * The argument order matches the order passed to updateSelfEvalute: questionId, then
	 * evaluationId.
	 */
	public void commit(int questionId,int evaluationId) {
		TaskParams params = new TaskParams();
		params.put("questionId", questionId);
		params.put("evaluationId", evaluationId);
		
		execute(params);
	}
	
	public UpdateSelfEvaluteTask(Context context,
			TaskListener<Void> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mAccountManager = AccountManager.getInstance();
	}

	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... params) {
		return mAccountManager.updateSelfEvalute(params[0].getInt("questionId"),params[0].getInt("evaluationId"));
	}
}
