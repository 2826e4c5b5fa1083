/*
 * Sends three ints to AccountManager.updateObjectInfo and returns its result, which has no
 * payload. commit packs them into one TaskParams for execute. The override reads them back from
 * the first element and passes them in the order dataType, dataValue, maxDataValue.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.AccountManager;

/**
 * 修改对象信息
 * 
 *
 */
public class UpdateObjectInfoTask extends BaseTask<Void> {

	private AccountManager mAccountManager;
	
	/**
	 * Values are not checked or reordered here; commit(3, 50, 40) reaches updateObjectInfo as 3,
	 * 50, 40.
	 */
	public void commit(int dataType,int dataValue,int maxDataValue) {
		TaskParams params = new TaskParams();
		params.put("dataType", dataType);
		params.put("dataValue", dataValue);
		params.put("maxDataValue", maxDataValue);
		
		execute(params);
	}
	
	public UpdateObjectInfoTask(Context context,
			TaskListener<Void> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mAccountManager = AccountManager.getInstance();
	}

	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... args) {
		return mAccountManager.updateObjectInfo(args[0].getInt("dataType"),args[0].getInt("dataValue"), args[0].getInt("maxDataValue"));
	}
}
