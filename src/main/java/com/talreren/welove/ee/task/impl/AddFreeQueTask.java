/*
 * Submits five free-question ids chosen for another member. commit stores the member id and the
 * ids under fixed keys in one TaskParams and calls execute. doInBackgroundForChildren reads them
 * back from args[0], passes them to QuestionManager.addFreeQue and returns its Void TaskResult as
 * is.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.QuestionManager;

public class AddFreeQueTask extends BaseTask<Void>{

	private QuestionManager mQuestionManager = null;


	/**
	 * @param objMemberId 对方的ID
	 * @param questionId1 自由问题1ID
	 * @param questionId2 自由问题2ID
	 * @param questionId3 自由问题3ID
	 * @param questionId4 自由问题4ID
	 * @param questionId5 自由问题5ID
	 */
	public void commit(int objMemberId, int questionId1, int questionId2, int questionId3, int questionId4, int questionId5){
		TaskParams params = new TaskParams();
		params.put("objMemberId", objMemberId);
		params.put("questionId1", questionId1);
		params.put("questionId2", questionId2);
		params.put("questionId3", questionId3);
		params.put("questionId4", questionId4);
		params.put("questionId5", questionId5);
		// Only this single TaskParams is passed, which is why the background side reads args[0]
		// alone.
		execute(params);

	}

	public AddFreeQueTask(Context context,
			TaskListener<Void> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mQuestionManager = QuestionManager.getInstance();

	}

	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... args) {
		// All six values are read with getInt, matching the int types put in commit.
		TaskResult<Void> result = mQuestionManager.addFreeQue(args[0].getInt("objMemberId"), args[0].getInt("questionId1"),args[0].getInt("questionId2"),args[0].getInt("questionId3"),args[0].getInt("questionId4"),args[0].getInt("questionId5"));
		return result;
	}

}
