/*
 * Loads a ProductsInfo for a member id through UserManager.getProductPackageList. commit stores
 * the id as a string under "memberId", and execute runs the task. doInBackgroundForChildren reads
 * that string back and returns the manager's result unchanged.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.ProductsInfo;
import com.talreren.welove.ee.manager.UserManager;

/**
 * @class describe获取会员列表
 */
public class GetProductsTask extends BaseTask<ProductsInfo> {

    /**
     * Holds the UserManager instance from UserManager.getInstance(), and every request this task
     * makes goes through it.
     */
    private UserManager mMessageManager = UserManager.getInstance();


    public void commit(String memberID) {
        TaskParams params = new TaskParams();
        params.put("memberId", memberID);
        execute(params);
    }

    public GetProductsTask(Context context, TaskListener<ProductsInfo> taskListener, Integer taskKey) {
        super(context, taskListener, taskKey);
    }

    @Override
    protected TaskResult<ProductsInfo> doInBackgroundForChildren(TaskParams... params) {
        return mMessageManager.getProductPackageList(params[0].getString("memberId"));
    }
}
