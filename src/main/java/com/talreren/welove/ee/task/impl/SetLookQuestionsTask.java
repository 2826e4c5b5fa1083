/*
 * Saves look-question answers through QuestionManager.setLookQuestions and yields an Integer.
 * commit puts a single string under "lookQuestionIdAnswerIdStr", and doInBackgroundForChildren
 * forwards it from element 0.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.QuestionManager;

/**
 * Task - 设置 look 问题答案
 *
 */
public class SetLookQuestionsTask extends BaseTask<Integer> {
	
	// 成员变量
	private QuestionManager mQuestionManager = null;
	
	public SetLookQuestionsTask(Context context, TaskListener<Integer> listener, Integer code) {
		super(context, listener, code);
		
		// 初始化变量
		mQuestionManager = QuestionManager.getInstance();
	}
	
	/**
	 * @param paramsArr
	 * @see com.talreren.sdk.task.BaseTask#doInBackgroundForChildren(com.talreren.sdk.task.TaskParams[])
	 */
	@Override
	protected TaskResult<Integer> doInBackgroundForChildren(TaskParams... paramsArr) {
		// The caller builds the string, and it is passed through untouched; this task neither
		// splits nor validates it.
		return mQuestionManager.setLookQuestions(paramsArr[0].getString("lookQuestionIdAnswerIdStr"));
	}
	
	/**
	 * @param lookQuestionIdAnswerIdStr
	 */
	public void commit(String lookQuestionIdAnswerIdStr) {
		TaskParams taskParams = new TaskParams();
		taskParams.put("lookQuestionIdAnswerIdStr", lookQuestionIdAnswerIdStr);

		TaskParams[] taskParamsArr = new TaskParams[1];
		taskParamsArr[0] = taskParams;
		execute(taskParamsArr);
	}
	
}
