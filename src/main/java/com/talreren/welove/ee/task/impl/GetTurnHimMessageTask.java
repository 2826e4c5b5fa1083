/*
 * Loads one page of messages as NewMessageDetails from MessageManager.getTurnHimMessage. commit
 * stores the page number and page size, and execute runs the task. doInBackgroundForChildren reads
 * both back and passes them on in the order pageNo, then pageSize.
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
 * @class describe获取接收的消息列表
 */
public class GetTurnHimMessageTask extends BaseTask<NewMessageDetails> {

    private MessageManager mMessageManager = MessageManager.getInstance();

    /**
     * Neither value is range-checked here, so callers must choose the paging scheme the manager
     * expects.
     */
    public void commit(int pageNo, int pageSize) {
        TaskParams params = new TaskParams();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        execute(params);
    }

    public GetTurnHimMessageTask(Context context, TaskListener<NewMessageDetails> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<NewMessageDetails> doInBackgroundForChildren(TaskParams... params) {
        return mMessageManager.getTurnHimMessage(params[0].getInt("pageNo"), params[0].getInt("pageSize"));
    }
}
