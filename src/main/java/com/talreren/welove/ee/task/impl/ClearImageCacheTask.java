/*
 * Clears the image cache through SysManager on a background thread and returns the manager's Void
 * TaskResult.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.SysManager;

public class ClearImageCacheTask extends BaseTask<Void> {
	private SysManager mManager = null;

	public ClearImageCacheTask(Context context, TaskListener<Void> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mManager = SysManager.getInstance();
	}

	public void commit() {
		// Runs on the settings executor via executeOnSettingsExecutor rather than execute, and
		// passes no TaskParams.
		executeOnSettingsExecutor();
	}

	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... params) {
		// params is unused, since the task needs no input.
		TaskResult<Void> result = mManager.clearImageCache();
		return result;
	}

}
