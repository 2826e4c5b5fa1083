/*
 * Fetches a StartPhoto from SysManager.getStartPhoto with no inputs. commit starts the task, and
 * doInBackgroundForChildren returns the manager's result.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.StartPhoto;
import com.talreren.welove.ee.manager.SysManager;

/**
 * @ClassName: GetStartPhotoTask 获取开机广告
 */
public class GetStartPhotoTask extends BaseTask<StartPhoto> {


    private SysManager mSysManager = SysManager.getInstance();


    public void commit() {
        // Unlike the other commits, this passes a zero-length TaskParams array. That works only
        // because the background step never reads params[0]; adding such a read would throw
        // ArrayIndexOutOfBoundsException.
        execute(new TaskParams[0]);
    }

    public GetStartPhotoTask(Context context, TaskListener<StartPhoto> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<StartPhoto> doInBackgroundForChildren(TaskParams... params) {
        return mSysManager.getStartPhoto();
    }
}
