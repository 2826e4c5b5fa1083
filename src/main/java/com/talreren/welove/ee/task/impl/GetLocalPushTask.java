/*
 * Retrieves LocalPushDetail from AccountManager.getLocalPushDetail, which takes no arguments from
 * the caller.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.LocalPushDetail;
import com.talreren.welove.ee.manager.AccountManager;

public class GetLocalPushTask extends BaseTask<LocalPushDetail> {

    public void commit() {
        // Runs with zero TaskParams, since doInBackgroundForChildren ignores its params and the
        // manager call needs no input.
        execute(new TaskParams[]{});
    }

    public GetLocalPushTask(Context context, TaskListener<LocalPushDetail> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }


    @Override
    protected TaskResult<LocalPushDetail> doInBackgroundForChildren(TaskParams... params) {
        return mAccountManager.getLocalPushDetail();
    }

    /**
     * Resolved once per task instance at construction, from AccountManager.getInstance.
     */
    private AccountManager mAccountManager = AccountManager.getInstance();


}
