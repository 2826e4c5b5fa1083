/*
 * Sends one member id to QuestionManager.updateTurnUser and returns its result, which has no
 * payload. commit puts the id under "objMemberId" and calls execute. doInBackgroundForChildren
 * reads that key from the first TaskParams with getInt, matching the int that was stored.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.QuestionManager;

public class UpdateTurnUserTask extends BaseTask<Void> {
	
	/**
	 * Assigned in the constructor after super returns, and read only in doInBackgroundForChildren.
	 */
	private QuestionManager mQuestionManager;

	public void commit(int objMemberId) {
		TaskParams params = new TaskParams();
		
		params.put("objMemberId", objMemberId);
		
		execute(params);
	}
	
	public UpdateTurnUserTask(Context context, TaskListener<Void> taskListener,
			Integer taskKey) {
		super(context, taskListener, taskKey);
		mQuestionManager = QuestionManager.getInstance();
	}

	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... params) {
		return mQuestionManager.updateTurnUser(params[0].getInt("objMemberId"));
	}

}
