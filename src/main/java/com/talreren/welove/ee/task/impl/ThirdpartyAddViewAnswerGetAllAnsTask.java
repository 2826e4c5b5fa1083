/*
 * Sends a member id and two integer ids to QuestionManager.thirdpartyAddViewAnswerGetAllAns and
 * returns the QuestionDetail it produces. objMemberId is a String here, stored and read with
 * getString, while questionId and answerId are ints. commit packs all three into one TaskParams,
 * and the override reads them from the first element in the same order.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.QuestionDetail;
import com.talreren.welove.ee.manager.QuestionManager;

public class ThirdpartyAddViewAnswerGetAllAnsTask extends BaseTask<QuestionDetail>{
	
	private QuestionManager mQuestionManager;
	
	/**
	 * Each call builds a fresh TaskParams, so values from an earlier commit are not carried into
	 * it.
	 */
	public void commit(String objMemberId,int questionId,int answerId) {
		TaskParams params = new TaskParams();
		params.put("objMemberId", objMemberId);
		params.put("questionId", questionId);
		params.put("answerId", answerId);
		
		execute(params);
	}
	
	public ThirdpartyAddViewAnswerGetAllAnsTask(Context context,
			TaskListener<QuestionDetail> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mQuestionManager = QuestionManager.getInstance();
	}

	/**
	 * The getter used for each key must match the type put in commit: getString for the member id
	 * and getInt for the two ints.
	 */
	@Override
	protected TaskResult<QuestionDetail> doInBackgroundForChildren(
			TaskParams... params) {
		return mQuestionManager.thirdpartyAddViewAnswerGetAllAns(params[0].getString("objMemberId"), params[0].getInt("questionId"), params[0].getInt("answerId"));
	}
}
