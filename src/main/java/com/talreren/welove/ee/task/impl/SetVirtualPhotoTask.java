/*
 * Saves one photo id through AccountManager.setVirtualPhoto and hands back its Integer result.
 * commit wraps the id under "photoId" in a single TaskParams for execute, and
 * doInBackgroundForChildren reads that key from the first element, so the two key strings must
 * match.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.AccountManager;

/**
 * 保存虚拟头像
 * 
 *
 */
public class SetVirtualPhotoTask extends BaseTask<Integer>{
	
	private AccountManager mAccountManager;
	
	public void commit(int photoId) {
		TaskParams params = new TaskParams();
		params.put("photoId",photoId);
		
		execute(params);
	}
	
	public SetVirtualPhotoTask(Context context,
			TaskListener<Integer> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mAccountManager = AccountManager.getInstance();
	}

	/**
	 * Returns the manager's TaskResult as is; this class adds no handling of its own on failure.
	 */
	@Override
	protected TaskResult<Integer> doInBackgroundForChildren(TaskParams... params) {
		return mAccountManager.setVirtualPhoto(params[0].getInt("photoId"));
	}
}
