/*
 * Fetches one page of MatchedPersons from AccountManager.getMatchedPersons, moving page number and
 * page size from commit to the fetch in one TaskParams.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.MatchedPersons;
import com.talreren.welove.ee.manager.AccountManager;

import java.util.ArrayList;

public class GetMatchedPersonsTask extends BaseTask<ArrayList<MatchedPersons>> {

    /**
     * Paging values pass through unchecked; for example, commit(2, 20) ends in
     * getMatchedPersons(2, 20).
     */
    public void commit(int pageNo,int pageSize) {
        TaskParams params = new TaskParams();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        execute(params);
    }

    public GetMatchedPersonsTask(Context context, TaskListener<ArrayList<MatchedPersons>> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<ArrayList<MatchedPersons>> doInBackgroundForChildren(TaskParams... params) {
        // The argument order, pageNo then pageSize, mirrors the order of commit's parameters.
        return mAccountManager.getMatchedPersons(params[0].getInt("pageNo"),params[0].getInt("pageSize"));
    }

    private AccountManager mAccountManager = AccountManager.getInstance();
}
