/*
 * Sends one photo file and the screen width to UserManager.uploadPhotoForRegister and returns the
 * RegisterComplete it yields. commit stores the File and the int width in one TaskParams and calls
 * execute. doInBackgroundForChildren casts the "photo" entry back to File, reads "screenWidth"
 * with getInt, and passes both on in that order.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.RegisterComplete;
import com.talreren.welove.ee.manager.UserManager;

import java.io.File;

/**
 * 上传相册(注册头像上传)
 * 
 *
 */
public class UploadPhotoForRegisterTask extends BaseTask<RegisterComplete> {

	private UserManager mManager ;

	/**
	 * Unlike UploadPhotoTask, this task sends no ifRegist value; only the file and the width go to
	 * the manager.
	 */
	public void commit(File photo, int screenWidth) {
		TaskParams params = new TaskParams();
		params.put("photo", photo);
		params.put("screenWidth", screenWidth);
		execute(params);
	}
	
	public UploadPhotoForRegisterTask(Context context,
			TaskListener<RegisterComplete> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mManager = UserManager.getInstance();
	}

	@Override
	protected TaskResult<RegisterComplete> doInBackgroundForChildren(TaskParams... params) {
		return mManager.uploadPhotoForRegister((File)params[0].get("photo"),params[0].getInt("screenWidth"));
	}
}
