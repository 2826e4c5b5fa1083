/*
 * Requests a list from UserManager.getHiddenUserList with no arguments and returns the manager's
 * TaskResult typed only as Object.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.UserManager;

/**
 * 获取我的隐私用户信息列表
 */
public class GetHiddenUserListTask extends BaseTask<Object> {

    public void commit() {
        // Executes with zero TaskParams; doInBackgroundForChildren never reads params, so none are
        // needed.
        execute(new TaskParams[]{});
    }

    public GetHiddenUserListTask(Context context, TaskListener<Object> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<Object> doInBackgroundForChildren(TaskParams... params) {
        // Callers receive Object and must cast it to whatever type getHiddenUserList produces.
        return mUserManager.getHiddenUserList();
    }

    private UserManager mUserManager = UserManager.getInstance();
}
