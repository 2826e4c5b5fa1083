/*
 * Gets a URL string for one member from ContactManager.getFacebookMainPageUrl, carrying the int
 * member id from commit under objMemberId.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.ContactManager;

public class GetMainPageUrlTask extends BaseTask<String> {

    public void commit(int objMemberId) {
        TaskParams params = new TaskParams();
        params.put("objMemberId", objMemberId);
        execute(params);
    }

    public GetMainPageUrlTask(Context context, TaskListener<String> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<String> doInBackgroundForChildren(TaskParams... params) {
        // Only params[0] is read; the TaskResult holds the URL as a plain String, neither parsed
        // nor checked here.
        return mContactManager.getFacebookMainPageUrl(params[0].getInt("objMemberId"));
    }

    private ContactManager mContactManager = ContactManager.getInstance();
}
