/*
 * Asks VersionManager.checkDataDicVersion for a Version and returns it, and needs no input. commit
 * calls execute with no TaskParams, and doInBackgroundForChildren never reads its params, so an
 * empty array does it no harm.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.Version;
import com.talreren.welove.ee.manager.VersionManager;

/**
 * 检测数据字典版本
 * 
 *
 */
public class VersionCheckTask extends BaseTask<Version>{
	
	private VersionManager mVersionManager;
	
	/**
	 * Nothing is stored before execute because checkDataDicVersion takes no arguments.
	 */
	public void commit() {
		execute();
	}
	
	public VersionCheckTask(Context context,
			TaskListener<Version> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mVersionManager = VersionManager.getInstance();
	}

	@Override
	protected TaskResult<Version> doInBackgroundForChildren(TaskParams... params) {
		return mVersionManager.checkDataDicVersion();
	}
}
