/*
 * Does no work in the background and always returns a TaskResult whose code is 1, the value
 * CommitDeviceInfoTask checks for success.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;

/**
 * 数据字典初始化
 */
public class DataDictionaryInitTask extends BaseTask<Void>{
	
	/**
	 * No TaskParams are passed, and none are read.
	 */
	public void commit(){
		execute();
	}
	
	public DataDictionaryInitTask(Context context,
			TaskListener<Void> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
	}
	
	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... args) {
		TaskResult<Void> result = new TaskResult<Void>();
		// 1: success
		result.setCode(1);
		return result;
	}
	
}
