/*
 * Asks UserManager to create an Alipay order for one product in the background. commit stores the
 * product id, and doInBackgroundForChildren reads it back and returns the manager's TaskResult,
 * whose payload is an AlipayEntity.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.AlipayEntity;
import com.talreren.welove.ee.manager.UserManager;

public class AlipayCreateOrderTask extends BaseTask<AlipayEntity>{
	
	private UserManager mUserManager = null;
	
	public void commit(String productId){
		TaskParams params = new TaskParams();
		params.put("productId", productId);
		// The product id is passed on as given; no check for null or empty is made here.
		execute(params);
	}

	public AlipayCreateOrderTask(Context context, TaskListener<AlipayEntity> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mUserManager = UserManager.getInstance();
	}

	@Override
	protected TaskResult<AlipayEntity> doInBackgroundForChildren(TaskParams... params) {
		String productId = params[0].getString("productId");
		TaskResult<AlipayEntity> result = mUserManager.alipayCreateOrder(productId);
		return result;
	}
}
