/*
 * Fetches a page of chat users for one member from MessageManager.getChatMessageData, moving the
 * member id, page number and page size from commit to the fetch in one TaskParams.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.ChatUsers;
import com.talreren.welove.ee.manager.MessageManager;

public class GetChatMessageTask extends BaseTask<ChatUsers> {

	public void commit(int memberID, int pageNo, int pageSize) {
		TaskParams params = new TaskParams();
		params.put("memberId", memberID);
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		execute(params);
	}

	public GetChatMessageTask(Context context, TaskListener<ChatUsers> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
	}

	@Override
	protected TaskResult<ChatUsers> doInBackgroundForChildren(TaskParams... params) {
		// All three values are read with getInt from params[0] under the keys commit wrote, so
		// both sides must use the same key names.
		return mMessageManager.getChatMessageData(params[0].getInt("memberId"), params[0].getInt("pageNo"), params[0].getInt("pageSize"));
	}

	private MessageManager mMessageManager = MessageManager.getInstance();
}
