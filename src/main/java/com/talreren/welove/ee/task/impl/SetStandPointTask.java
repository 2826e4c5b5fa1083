/*
 * Sends three integer ids to QuestionManager.setStandPoint and returns its TaskResult, which has
 * no payload. A caller builds the task, then calls commit, which packs the ids into one TaskParams
 * and hands it to the inherited execute. doInBackgroundForChildren reads the first TaskParams back
 * by the same key strings, so the keys in both methods must stay identical.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.QuestionManager;

/**
 * 立场
 * 
 *
 */
public class SetStandPointTask extends BaseTask<Void> {

	private QuestionManager mQuestionManager;
	
	/**
	 * Passes exactly one TaskParams to execute, which is why the override can index tp[0] without
	 * checking length.
	 */
	public void commit(int objMemberId,int hopePrincipleDecimalId,int hatePrincipleDecimalId) {
		TaskParams params = new TaskParams();
		
		params.put("objMemberId", objMemberId);
		params.put("hopePrincipleDecimalId", hopePrincipleDecimalId);
		params.put("hatePrincipleDecimalId", hatePrincipleDecimalId);
		
		execute(params);
	}
	
	public SetStandPointTask(Context context, TaskListener<Void> taskListener,
			Integer taskKey) {
		super(context, taskListener, taskKey);
		mQuestionManager = QuestionManager.getInstance();
	}

	/**
	 * Each getInt key here must match a put key in commit.
	 */
	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... tp) {
		return mQuestionManager.setStandPoint(tp[0].getInt("objMemberId"),
				tp[0].getInt("hopePrincipleDecimalId"), tp[0].getInt("hatePrincipleDecimalId"));
	}

}
