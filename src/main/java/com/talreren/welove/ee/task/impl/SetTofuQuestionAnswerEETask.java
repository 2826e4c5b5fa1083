/*
 * Passes one string, stored under "askJson", to QuestionManager.setTofuQuestionAnswer and returns
 * the manager's result unchanged. commit writes the key, and doInBackgroundForChildren reads the
 * same key from the first TaskParams.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.QuestionManager;

public class SetTofuQuestionAnswerEETask extends BaseTask<Void> {
	
	/**
	 * Initialized at declaration, which Java runs after the super constructor returns, so it is
	 * set before any caller can reach commit.
	 */
	private QuestionManager mQuestionManager = QuestionManager.getInstance();
	public SetTofuQuestionAnswerEETask(Context context,
			TaskListener<Void> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
	}

	public void commit(String askJson) {
		TaskParams params = new TaskParams();
		params.put("askJson", askJson);
		
		execute(params);
	}

	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... params) {
		return mQuestionManager.setTofuQuestionAnswer(params[0].getString("askJson"));
	}

}
