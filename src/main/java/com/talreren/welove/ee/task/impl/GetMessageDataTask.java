/*
 * Fetches a page of MessageDetails from MessageManager.getMessageData, carrying page number and
 * page size from commit under pageNo and pageSize.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.MessageDetails;
import com.talreren.welove.ee.manager.MessageManager;

public class GetMessageDataTask extends BaseTask<MessageDetails> {

    public void commit(int pageNo, int pageSize) {
        TaskParams params = new TaskParams();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        execute(params);
    }

    public GetMessageDataTask(Context context, TaskListener<MessageDetails> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<MessageDetails> doInBackgroundForChildren(TaskParams... params) {
        // Both values are read with getInt from params[0] and passed in the order commit took
        // them; this task sends no member id.
        return mMessageManager.getMessageData(params[0].getInt("pageNo"),params[0].getInt("pageSize"));
    }

    private MessageManager mMessageManager = MessageManager.getInstance();
}
