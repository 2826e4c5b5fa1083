/*
 * Requests one page of matched people for a member and yields a MatchItemDetailList. commit puts
 * memberId, pageNo and pageSize into one TaskParams. doInBackgroundForChildren pulls those values
 * from index 0 and forwards them, in that order, to AccountManager.getNewMatchedPersonsNew.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.MatchItemDetailList;
import com.talreren.welove.ee.manager.AccountManager;

/**
 * Task - 获取匹配对象列表
 *
 */
public class NewGetMatchedPersonsTask extends BaseTask<MatchItemDetailList> {
	// 成员变量
	private AccountManager mAccountManager = null;
	
	public NewGetMatchedPersonsTask(Context context, TaskListener<MatchItemDetailList> listener, Integer code) {
		super(context, listener, code);
		
		// 初始化变量
		mAccountManager = AccountManager.getInstance();
	}
	
	/**
	 * @param paramsArr
	 * @see com.talreren.sdk.task.BaseTask#doInBackgroundForChildren(com.talreren.sdk.task.TaskParams[])
	 */
	@Override
	protected TaskResult<MatchItemDetailList> doInBackgroundForChildren(TaskParams... paramsArr) {
		// pageNo and pageSize are stored with put as ints and read with getInt, so both sides must
		// use the numeric accessors. The paging values reach the manager unchanged; this task does
		// not check ranges or the starting page number.
		return mAccountManager.getNewMatchedPersonsNew(paramsArr[0].getString("memberId"), paramsArr[0].getInt("pageNo"), paramsArr[0].getInt("pageSize"));
	}
	
	/**
	 * @param memberId
	 * @param pageNo
	 * @param pageSize
	 */
	public void commit(String memberId, int pageNo, int pageSize) {
		TaskParams taskParams = new TaskParams();
		taskParams.put("memberId", memberId);
		taskParams.put("pageNo", pageNo);
		taskParams.put("pageSize", pageSize);
		
		TaskParams[] taskParamsArr = new TaskParams[1];
		taskParamsArr[0] = taskParams;
		execute(taskParamsArr);
	}
}
