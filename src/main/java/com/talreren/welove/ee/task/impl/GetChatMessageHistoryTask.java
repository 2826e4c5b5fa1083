/*
 * Loads one page of chat history between two members from
 * MessageManager.getChatMessageHistoryData, passing both member ids plus page number and page size
 * through a single TaskParams.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.ChatMessageHistoryDetails;
import com.talreren.welove.ee.manager.MessageManager;

public class GetChatMessageHistoryTask extends BaseTask<ChatMessageHistoryDetails> {
    public void commit(int memberID, int targetMemberID, int pageNo, int pageSize) {
        TaskParams params = new TaskParams();
        params.put("memberId", memberID);
        // The target member is stored under objMemberId, not under its parameter name, and
        // doInBackgroundForChildren reads that same key.
        params.put("objMemberId", targetMemberID);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        execute(params);
    }

    public GetChatMessageHistoryTask(Context context, TaskListener<ChatMessageHistoryDetails> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<ChatMessageHistoryDetails> doInBackgroundForChildren(TaskParams... params) {
        // Values are read back as memberId, objMemberId, pageNo, pageSize and passed positionally
        // in that order.
        return mMessageManager.getChatMessageHistoryData(params[0].getInt("memberId"),params[0].getInt("objMemberId"),params[0].getInt("pageNo"), params[0].getInt("pageSize"));
    }

    private MessageManager mMessageManager = MessageManager.getInstance();
}
