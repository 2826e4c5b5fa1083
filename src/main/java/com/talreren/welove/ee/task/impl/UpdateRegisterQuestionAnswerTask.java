/*
 * Sends a question id and an answer id to QuestionManager.updateRegisterQuestionAnswer and returns
 * its result, which has no payload. commit stores the pair under "questionId" and "answerId" and
 * calls execute. doInBackgroundForChildren reads the pair from the first TaskParams, so each
 * commit sends exactly one pair.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.QuestionManager;

/**
 * 修改注册问题的答案
 * 
 *
 */
public class UpdateRegisterQuestionAnswerTask extends BaseTask<Void> {
	
	private QuestionManager mQuestionManager;
	
	public void commit(int questionId,int answerId){
		TaskParams params = new TaskParams();
		params.put("questionId",questionId);
		params.put("answerId", answerId);
		
		execute(params);
	}
	
	public UpdateRegisterQuestionAnswerTask(Context context,
			TaskListener<Void> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mQuestionManager = QuestionManager.getInstance();
	}

	/**
	 * Relies on commit having put one TaskParams; args[0] is read without a length check.
	 */
	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... args) {
		return mQuestionManager.updateRegisterQuestionAnswer(args[0].getInt("questionId"), args[0].getInt("answerId"));
	}

}
