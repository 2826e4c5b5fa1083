/*
 * Loads a ServiceinfoEntity for one user from UserManager.getServiceInfo. commit stores the id,
 * and execute runs the task. doInBackgroundForChildren reads the id back and returns the manager's
 * result unchanged.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.ServiceinfoEntity;
import com.talreren.welove.ee.manager.UserManager;

/**
 * @class describe服务信息
 */
public class GetServiceInfoTask extends BaseTask<ServiceinfoEntity> {

    private UserManager mUserManager = UserManager.getInstance();


    public void commit(String userId) {
        TaskParams params = new TaskParams();
        // The user id is stored under the key "objMemberId", and the background step reads that
        // same key, so both must change together.
        params.put("objMemberId", userId);
        execute(params);
    }

    public GetServiceInfoTask(Context context, TaskListener<ServiceinfoEntity> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<ServiceinfoEntity> doInBackgroundForChildren(TaskParams... params) {
        return mUserManager.getServiceInfo(params[0].getString("objMemberId"));
    }
}
