/*
 * Gets a list of QuestionDetail from QuestionManager.getMyViewpointQueAns, which takes no input
 * from the caller.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.QuestionDetail;
import com.talreren.welove.ee.manager.QuestionManager;

import java.util.ArrayList;

public class GetMyViewpointQuesAnsTask extends BaseTask<ArrayList<QuestionDetail>> {

    public void commit() {
        // Executes with one empty TaskParams; it is never read, because the manager call has no
        // arguments.
        TaskParams params = new TaskParams();
        execute(params);
    }

    public GetMyViewpointQuesAnsTask(Context context, TaskListener<ArrayList<QuestionDetail>> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }


    @Override
    protected TaskResult<ArrayList<QuestionDetail>> doInBackgroundForChildren(TaskParams... params) {
        return mQuestionManager.getMyViewpointQueAns();
    }

    /**
     * Obtained from QuestionManager.getInstance when the task is constructed.
     */
    private QuestionManager mQuestionManager = QuestionManager.getInstance();
}
