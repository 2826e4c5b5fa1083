/*
 * Loads a SettingQuestionsDetail for a member from QuestionManager.getSettingQuestions. commit
 * stores the member id string, and execute runs the task. doInBackgroundForChildren reads the id
 * back under the same "memberId" key and returns the manager's TaskResult as is.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.SettingQuestionsDetail;
import com.talreren.welove.ee.manager.QuestionManager;

/**
 * @ClassName: GetSettingQuestionsTask 获取开发人员、产品SDK的问题集合
 */
public class GetSettingQuestionsTask extends BaseTask<SettingQuestionsDetail> {

    private QuestionManager mQuestionManager = QuestionManager.getInstance();


    public void commit(String memberId) {
        TaskParams params = new TaskParams();

        params.put("memberId", memberId);
        execute(params);
    }

    public GetSettingQuestionsTask(Context context, TaskListener<SettingQuestionsDetail> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<SettingQuestionsDetail> doInBackgroundForChildren(TaskParams... params) {
        // The id is passed through as text, and this task does not validate it.
        return mQuestionManager.getSettingQuestions(params[0].getString("memberId"));
    }
}
