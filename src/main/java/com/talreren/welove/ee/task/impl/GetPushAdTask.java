/*
 * Fetches a PushAdDetail from AccountManager.getPushAdDetail. The request takes no inputs: commit
 * passes an empty TaskParams to execute, and doInBackgroundForChildren ignores its arguments.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.PushAdDetail;
import com.talreren.welove.ee.manager.AccountManager;

/**
 * 获取完成问题自罄推送广告信息
 */
public class GetPushAdTask extends BaseTask<PushAdDetail> {

    private AccountManager mAccountManager = AccountManager.getInstance();


    public void commit() {
        TaskParams params = new TaskParams();
        // An empty TaskParams object is still passed, so params[0] exists if the background step
        // ever needs to read it.
        execute(params);
    }

    public GetPushAdTask(Context context, TaskListener<PushAdDetail> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<PushAdDetail> doInBackgroundForChildren(TaskParams... params) {
        return mAccountManager.getPushAdDetail();
    }
}
