/*
 * Sends another member's answers to five free questions in the background. commit packs the target
 * member id, five question-id and answer pairs and an answerTypes string into one TaskParams, then
 * calls execute. doInBackgroundForChildren reads the same keys back from args[0] and forwards
 * them, in the same order, to the QuestionManager taken in the constructor. The manager's
 * TaskResult is returned unchanged, and it carries no payload (Void).
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.QuestionManager;

public class AddFreeAnsTask extends BaseTask<Void>{
	private QuestionManager mQuestionManager = null;

	/**
	 *
	 * @param objMemberId 对方的ID
	 * @param questionId1 自由问题1ID
	 * @param answerId1 自由回答1ID
	 * @param questionId2 自由问题2ID
	 * @param answerId2 自由回答2ID
	 * @param questionId3 自由问题3ID
	 * @param answerId3 自由回答3ID
	 * @param questionId4 自由问题4ID
	 * @param answerId4 自由回答4ID
	 * @param questionId5 自由问题5ID
	 * @param answerId5 自由回答5ID
	 */
	public void commit(int objMemberId, int questionId1, String answerId1, int questionId2, String answerId2,int questionId3, String answerId3,
			int questionId4, String answerId4,int questionId5, String answerId5,String answerTypes){
		TaskParams params = new TaskParams();
		params.put("objMemberId",objMemberId);
		params.put("questionId1",questionId1);
		params.put("answerId1", answerId1);
		params.put("questionId2",questionId2);
		params.put("answerId2", answerId2);
		params.put("questionId3",questionId3);
		params.put("answerId3", answerId3);
		params.put("questionId4",questionId4);
		params.put("answerId4", answerId4);
		params.put("questionId5",questionId5);
		params.put("answerId5", answerId5);
		// answerTypes is sent alongside the answers, though the Javadoc above does not list it.
		params.put("answerTypes", answerTypes);
		execute(params);

	}

	public AddFreeAnsTask(Context context,
			TaskListener<Void> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mQuestionManager = QuestionManager.getInstance();
	}

	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... args) {
		// Each key and getter here must match what commit put: ints for ids, strings for answers.
		TaskResult<Void> result = mQuestionManager.addFreeAnswers(args[0].getInt("objMemberId"), args[0].getInt("questionId1"), args[0].getString("answerId1"), args[0].getInt("questionId2"), args[0].getString("answerId2"), args[0].getInt("questionId3"), args[0].getString("answerId3"), args[0].getInt("questionId4"), args[0].getString("answerId4"), args[0].getInt("questionId5"), args[0].getString("answerId5"), args[0].getString("answerTypes"));
		return result;
	}

}
