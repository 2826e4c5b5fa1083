/*
 * Deletes one of the user's photos in the background by handing the fileName from commit to
 * UserManager.deletePhoto and returning its Void TaskResult.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.UserManager;

public class DeletePhotoTask extends BaseTask<Void>{
	
	private UserManager mUserManager = null;
	
	/**
	 * 准备删除某张照片
	 * @param fileName 照片Url id
	 */
	public void commit(String fileName){
		TaskParams params = new TaskParams();
		params.put("fileName", fileName);
		execute(params);
	}
	
	public DeletePhotoTask(Context context,
			TaskListener<Void> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mUserManager = UserManager.getInstance();
	}

	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... args) {
		// The file name is sent as given; no check for null or empty is made here.
		TaskResult<Void> result = mUserManager.deletePhoto(args[0].getString("fileName"));
		return result;
	}

}
