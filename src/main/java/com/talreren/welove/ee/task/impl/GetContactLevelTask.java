/*
 * Retrieves ContactLevel for an int member id by carrying it from commit to
 * QuestionManager.getContactLevel under the key objMemberId.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.ContactLevel;
import com.talreren.welove.ee.manager.QuestionManager;

public class GetContactLevelTask extends BaseTask<ContactLevel> {

    public void commit(int objMemberId) {
        TaskParams params = new TaskParams();
        params.put("objMemberId", objMemberId);
        execute(params);
    }

    public GetContactLevelTask(Context context, TaskListener<ContactLevel> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<ContactLevel> doInBackgroundForChildren(TaskParams... params) {
        // Reads only params[0], which must carry objMemberId as an int, the way commit writes it;
        // the manager was captured when the task was constructed.
        return mQuestionManager.getContactLevel(params[0].getInt("objMemberId"));
    }

    private QuestionManager mQuestionManager = QuestionManager.getInstance();
}
