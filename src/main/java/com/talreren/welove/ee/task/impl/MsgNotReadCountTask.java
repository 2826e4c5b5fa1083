/*
 * Fetches the unread-message count as a MsgCount from the shared MessageManager. The task needs no
 * input, so commit starts execute with an empty TaskParams array.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.MsgCount;
import com.talreren.welove.ee.manager.MessageManager;

/**
 * Task - 新消息未读数量
 *
 */
public class MsgNotReadCountTask extends BaseTask<MsgCount> {
    // 成员变量
    private MessageManager mMessageManager = null;

    /**
     * @param context
     * @param listener
     * @param code
     */
    public MsgNotReadCountTask(Context context, TaskListener<MsgCount> listener, Integer code) {
        super(context, listener, code);

        // 初始化变量
        mMessageManager = MessageManager.getInstance();
    }

    /* (non-Javadoc)
     * @see com.talreren.sdk.task.BaseTask#doInBackgroundForChildren(com.talreren.sdk.task.TaskParams[])
     */
    @Override
    protected TaskResult<MsgCount> doInBackgroundForChildren(TaskParams... paramArr) {
        // paramArr is never indexed, which is why the empty array sent by commit cannot cause an
        // index error here.
        return mMessageManager.getMsgNotReadCount();
    }

    public void commit() {
        // A zero-length array is enough because nothing is read from it; adding a read of
        // paramArr[0] above would also require commit to send an element.
        execute(new TaskParams[0]);
    }
}
