/*
 * Requests a MatchInfoList from AccountManager.getMatchRecommend, passing an int operation type
 * from commit under matchOperateType.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.MatchInfoList;
import com.talreren.welove.ee.manager.AccountManager;

public class GetMatchRecommendTask extends BaseTask<MatchInfoList> {
    /**
     * The operation type is forwarded without validation; which values are accepted is decided by
     * the manager, not here.
     */
    public void commit(int matchOperateType) {
        TaskParams params = new TaskParams();
        params.put("matchOperateType", matchOperateType);
        execute(params);
    }
    public GetMatchRecommendTask(Context context, TaskListener<MatchInfoList> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<MatchInfoList> doInBackgroundForChildren(TaskParams... params) {
        // Reads the single key from params[0] with getInt and returns the manager's TaskResult as
        // is.
        return mAccountManager.getMatchRecommend(params[0].getInt("matchOperateType"));
    }

    /**
     * mAccountManager holds the AccountManager instance, which serves getMatchRecommend.
     */
    private AccountManager mAccountManager = AccountManager.getInstance();
}
