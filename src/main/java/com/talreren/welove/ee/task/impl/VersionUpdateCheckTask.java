/*
 * Calls VersionManager.checkNewVersion and returns its Integer result. commit takes no input and
 * calls execute with no TaskParams. doInBackgroundForChildren ignores its params, so it never
 * indexes an array that may be empty.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.VersionManager;

/**
 * 检测是否有新版
 * 
 *
 */
public class VersionUpdateCheckTask extends BaseTask<Integer>{
	
	private VersionManager mVersionManager;
	
	public void commit() {
		execute();
	}
	
	public VersionUpdateCheckTask(Context context,
			TaskListener<Integer> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mVersionManager = VersionManager.getInstance();
	}

	/**
	 * Unlike VersionCheckTask, the result is an Integer rather than a Version, and the manager
	 * call is checkNewVersion.
	 */
	@Override
	protected TaskResult<Integer> doInBackgroundForChildren(TaskParams... params) {
		return mVersionManager.checkNewVersion();
	}
}
