/*
 * Fetches one page of NewMessageDetails from MessageManager.getTurnMeMessage, selected by page
 * number and page size. commit writes both ints into a TaskParams and calls execute.
 * doInBackgroundForChildren reads them back and returns the manager's result unchanged.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.NewMessageDetails;
import com.talreren.welove.ee.manager.MessageManager;

/**
 * 获取发送的消息列表
 */
public class GetTurnMeMessageTask extends BaseTask<NewMessageDetails> {

    private MessageManager mMessageManager = MessageManager.getInstance();


    public void commit(int pageNo, int pageSize) {
        TaskParams params = new TaskParams();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        execute(params);
    }

    public GetTurnMeMessageTask(Context context, TaskListener<NewMessageDetails> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<NewMessageDetails> doInBackgroundForChildren(TaskParams... params) {
        // Both arguments are ints, so swapping the keys would compile yet request the wrong page;
        // keep pageNo first.
        return mMessageManager.getTurnMeMessage(params[0].getInt("pageNo"), params[0].getInt("pageSize"));
    }
}
