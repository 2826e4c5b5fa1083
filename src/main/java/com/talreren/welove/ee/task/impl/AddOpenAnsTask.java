/*
 * Submits free-text answers to three open questions from another member. commit places the member
 * id and three question-id and description pairs into one TaskParams and starts the task.
 * doInBackgroundForChildren reads them back from args[0] and calls QuestionManager.addOpenAnswers.
 * Unlike the other question tasks the result type is String, so the manager's TaskResult can carry
 * text back.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.QuestionManager;

public class AddOpenAnsTask extends BaseTask<String>{
	private QuestionManager mQuestionManager = null;

	/**
	 *
	 * @param objMemberId 对方的ID
	 * @param questionId1 自由问题1ID
	 * @param answerDesc1 自由回答1描述
	 * @param questionId2 自由问题2ID
	 * @param answerDesc2 自由回答2描述
	 * @param questionId3 自由问题3ID
	 * @param answerDesc3 自由回答3描述
	 */
	public void commit(int objMemberId, int questionId1, String answerDesc1, int questionId2, String answerDesc2,int questionId3, String answerDesc3){
		TaskParams params = new TaskParams();
		params.put("objMemberId", objMemberId);
		params.put("questionId1", questionId1);
		params.put("answerDesc1", answerDesc1);
		params.put("questionId2", questionId2);
		params.put("answerDesc2", answerDesc2);
		params.put("questionId3", questionId3);
		params.put("answerDesc3", answerDesc3);
		// All three pairs are sent on every call; there is no shorter form for fewer answers.
		execute(params);
	}
	public AddOpenAnsTask(Context context,
			TaskListener<String> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mQuestionManager = QuestionManager.getInstance();
	}

	@Override
	protected TaskResult<String> doInBackgroundForChildren(TaskParams... args) {
		// Arguments are passed in the same id-then-description order that commit takes them.
		TaskResult<String> result = mQuestionManager.addOpenAnswers(args[0].getInt("objMemberId"),
				                                              args[0].getInt("questionId1"),args[0].getString("answerDesc1"),
				                                              args[0].getInt("questionId2"),args[0].getString("answerDesc2"),
				                                              args[0].getInt("questionId3"),args[0].getString("answerDesc3"));
		return result;
	}

}
