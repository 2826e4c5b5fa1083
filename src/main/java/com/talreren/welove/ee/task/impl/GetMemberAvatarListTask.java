/*
 * Retrieves a list of UserPhoto from UserManager.getMemberAvatarList, passing the screen width
 * given to commit.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.UserPhoto;
import com.talreren.welove.ee.manager.UserManager;

import java.util.ArrayList;

public class GetMemberAvatarListTask extends BaseTask<ArrayList<UserPhoto>> {

    /**
     * The width is stored as an int under screenWidth and read back with getInt; no unit
     * conversion happens in this class.
     */
    public void commit(int screenWidth) {
        TaskParams params = new TaskParams();
        params.put("screenWidth", screenWidth);
        execute(params);
    }

    public GetMemberAvatarListTask(Context context, TaskListener<ArrayList<UserPhoto>> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<ArrayList<UserPhoto>> doInBackgroundForChildren(TaskParams... params) {
        return mManager.getMemberAvatarList(params[0].getInt("screenWidth"));
    }

    /**
     * Obtained from UserManager.getInstance when the task is constructed.
     */
    private UserManager mManager = UserManager.getInstance();
}
