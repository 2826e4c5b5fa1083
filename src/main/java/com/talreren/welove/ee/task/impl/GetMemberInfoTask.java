/*
 * Loads a member's UserInfo through AccountManager.getMemberInfo, choosing between its one- and
 * two-argument forms by how many entries the TaskParams holds.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.UserInfo;
import com.talreren.welove.ee.manager.AccountManager;

public class GetMemberInfoTask extends BaseTask<UserInfo> {

    public void commit(String objMemberId) {
        TaskParams params = new TaskParams();
        params.put("objMemberId", objMemberId);
        execute(params);
    }

    /**
     * Adding screenWidth as a second entry is what steers doInBackgroundForChildren to the
     * two-argument getMemberInfo.
     */
    public void commit(String objMemberId,int screenWidth) {
        TaskParams params = new TaskParams();
        params.put("objMemberId", objMemberId);
        params.put("screenWidth", screenWidth);
        execute(params);
    }

    public GetMemberInfoTask(Context context, TaskListener<UserInfo> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }


    /**
     * Branches on the map size: commit("42") leaves one entry and calls getMemberInfo("42"), while
     * commit("42", 720) leaves two and calls getMemberInfo("42", 720); putting any other key in
     * would change this count and the branch taken.
     */
    @Override
    protected TaskResult<UserInfo> doInBackgroundForChildren(TaskParams... params) {
        // two entries means screenWidth was passed along with objMemberId
        if (params[0].getHashMap().size() == 2) {
            return mAccountManager.getMemberInfo(params[0].getString("objMemberId"), params[0].getInt("screenWidth"));
        } else {
            return mAccountManager.getMemberInfo(params[0].getString("objMemberId"));
        }
    }

    private AccountManager mAccountManager = AccountManager.getInstance();
}
