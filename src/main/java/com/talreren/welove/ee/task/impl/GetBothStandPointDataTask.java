/*
 * Fetches BothStandPointData for one member id through QuestionManager.getBothStandPoint, carrying
 * the id from commit to the fetch under the key objMemberId.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.BothStandPointData;
import com.talreren.welove.ee.manager.QuestionManager;

public class GetBothStandPointDataTask extends BaseTask<BothStandPointData> {

    public void commit(int objMemberId) {
        TaskParams params = new TaskParams();
        params.put("objMemberId", objMemberId);
        execute(params);
    }

    public GetBothStandPointDataTask(Context context, TaskListener<BothStandPointData> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<BothStandPointData> doInBackgroundForChildren(TaskParams... params) {
        // The id is stored as an int and read back with getInt under the same key; only params[0]
        // is consulted, so it must carry that entry.
        return mQuestionManager.getBothStandPoint(params[0].getInt("objMemberId"));
    }

    private QuestionManager mQuestionManager = QuestionManager.getInstance();
}
