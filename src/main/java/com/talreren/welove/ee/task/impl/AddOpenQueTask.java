/*
 * Sends three open questions, written as free text, to another member. commit stores the member id
 * and the three descriptions in one TaskParams and calls execute. doInBackgroundForChildren reads
 * them back, calls QuestionManager.addOpenQue and returns its Void result.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.QuestionManager;

public class AddOpenQueTask extends BaseTask<Void>{

	private QuestionManager mQuestionManager = null;


	/**
	 * @param objMemberId 对方的ID
	 * @param questionDesc1 自由问题1描述
	 * @param questionDesc2 自由问题2描述
	 * @param questionDesc3 自由问题3描述
	 */
	public void commit(int objMemberId, String questionDesc1, String questionDesc2,String questionDesc3){
		// Only descriptions are sent, with no question ids, in contrast to AddOpenAnsTask.
		TaskParams params = new TaskParams();
		params.put("objMemberId", objMemberId);
		params.put("questionDesc1", questionDesc1);
		params.put("questionDesc2", questionDesc2);
		params.put("questionDesc3", questionDesc3);
		execute(params);

	}

	public AddOpenQueTask(Context context,
			TaskListener<Void> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mQuestionManager = QuestionManager.getInstance();

	}

	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... args) {
		// The member id is read with getInt and the descriptions with getString, matching commit.
		TaskResult<Void> result = mQuestionManager.addOpenQue(args[0].getInt("objMemberId"), args[0].getString("questionDesc1"),
				args[0].getString("questionDesc2"), args[0].getString("questionDesc3"));
		return result;
	}

}
