/*
 * Fetches another member's question answers as an AnswerDetail through QuestionManager. commit
 * packs the member id and flag into a TaskParams and hands it to execute.
 * doInBackgroundForChildren then reads the first TaskParams back by the same keys and returns the
 * manager's TaskResult unchanged.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.AnswerDetail;
import com.talreren.welove.ee.manager.QuestionManager;

/**
 * 获取问题自罄（合眼缘)
 */
public class GetObjFreeAnsTask extends BaseTask<AnswerDetail> {

    private QuestionManager mQuestionManager = QuestionManager.getInstance();


    /**
     * @param objMemberId memberId
     * @param flag        1、从自罄点进去；2、 首页center点进去
     */
    public void commit(int objMemberId, int flag) {
        TaskParams params = new TaskParams();
        params.put("objMemberId", objMemberId);
        params.put("flag", flag);
        execute(params);
    }

    public GetObjFreeAnsTask(Context context, TaskListener<AnswerDetail> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<AnswerDetail> doInBackgroundForChildren(TaskParams... params) {
        // Only params[0] is read, and both keys must match the ones written in commit or the
        // lookup misses.
        return mQuestionManager.getObjFreeAns(params[0].getInt("objMemberId"), params[0].getInt("flag"));
    }
}
