/*
 * Records one question's chosen answer as two ints, questionId and answerId, through
 * QuestionManager.setRegisterQuestionAnswer, and returns no data. commit stores both values in one
 * TaskParams, and doInBackgroundForChildren reads them from element 0.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.QuestionManager;

/**
 * Task -设置问答题答案
 * 
 */
public class SetRegisterQuestionAnswerTask extends BaseTask<Void> {
	// 成员变量
	private QuestionManager mQuestionManager = null;
	
	public SetRegisterQuestionAnswerTask(Context context, TaskListener<Void> listener, Integer code) {
		super(context, listener, code);
		
		// 初始化变量
		mQuestionManager = QuestionManager.getInstance();
	}
	
	/**
	 * @param paramsArr
	 * @see com.talreren.sdk.task.BaseTask#doInBackgroundForChildren(com.talreren.sdk.task.TaskParams[])
	 */
	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... paramsArr) {
		// questionId is passed first and answerId second. Both are ints, so reversing the reads
		// would compile yet swap the pair; for example, question 3 with answer 7 would arrive as
		// question 7 with answer 3.
		return mQuestionManager.setRegisterQuestionAnswer(paramsArr[0].getInt("questionId"), paramsArr[0].getInt("answerId"));
	}
	
	/**
	 * @param questionId
	 * @param answerId
	 */
	public void commit(int questionId, int answerId) {
		TaskParams taskParams = new TaskParams();
		taskParams.put("questionId", questionId);
		taskParams.put("answerId", answerId);
		
		TaskParams[] taskParamsArr = new TaskParams[1];
		taskParamsArr[0] = taskParams;
		execute(taskParamsArr);
	}
	
}
