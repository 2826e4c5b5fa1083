/*
 * Queries the identity-photo state for a member id string via UserManager.getIdentityPhotoState
 * and returns the resulting IdentityPhoto.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.IdentityPhoto;
import com.talreren.welove.ee.manager.UserManager;

public class GetIdentityPhotoStateTask extends BaseTask<IdentityPhoto> {

    public void commit(String memberId) {
        TaskParams params = new TaskParams();
        // The id goes in under memberId as a String and is read back with getString from
        // params[0]; this is the only key used.
        params.put("memberId", memberId);
        execute(params);
    }

    public GetIdentityPhotoStateTask(Context context, TaskListener<IdentityPhoto> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<IdentityPhoto> doInBackgroundForChildren(TaskParams... params) {
        return mManager.getIdentityPhotoState(params[0].getString("memberId"));
    }

    private UserManager mManager = UserManager.getInstance();
}
