/*
 * Sends the order values oid and jid plus a push flag to AccountManager.getQuestionPushInfoEE and
 * yields its RequsetPushResult. commit stores all three strings under their own names, and execute
 * starts the task. doInBackgroundForChildren reads them back from the first TaskParams in the
 * order the manager takes them.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.RequsetPushResult;
import com.talreren.welove.ee.manager.AccountManager;

/**
 * 请求问题自罄推送广告信息
 */
public class GetQuestionPushInfoEETask extends BaseTask<RequsetPushResult> {

    private AccountManager mAccountManager = AccountManager.getInstance();


    /**
     * @param oid       需要推荐到的产品（已提交订单才有oid）
     * @param jid       订单附加值（推送调用，该值原样返回，不用校验）
     * @param pushFlag  推送标志：N：无推送操作，Y：推送操作
     */
    public void commit(String oid, String jid, String pushFlag) {
        TaskParams params = new TaskParams();
        params.put("oid", oid);
        params.put("jid", jid);
        params.put("pushFlag", pushFlag);
        execute(params);
    }

    public GetQuestionPushInfoEETask(Context context, TaskListener<RequsetPushResult> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<RequsetPushResult> doInBackgroundForChildren(TaskParams... params) {
        // All three values are strings, so a reordered argument here would still compile and
        // would, for example, send the flag where oid is expected.
        return mAccountManager.getQuestionPushInfoEE(params[0].getString("oid"), params[0].getString("jid"), params[0].getString("pushFlag"));
    }
}
