/*
 * Sends a member id and a photo file to UserManager.uploadIdentPhoto and returns its Integer
 * result. commit stores the id and the File object under two keys. The override reads the id with
 * getString and fetches the File with the generic get, casting it back, so "photo" must hold a
 * File.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.UserManager;

import java.io.File;

/**
 * 上传身份证照片
 * 
 *
 */
public class UploadIdentPhotoTask extends BaseTask<Integer> {

	private UserManager mManager ;

	public void commit(String memberId, File photo) {
		TaskParams params = new TaskParams();
		params.put("memberId", memberId);
		params.put("photo", photo);
		
		execute(params);
	}
	
	public UploadIdentPhotoTask(Context context,
			TaskListener<Integer> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mManager = UserManager.getInstance();
	}

	@Override
	protected TaskResult<Integer> doInBackgroundForChildren(TaskParams... params) {
		// The cast throws ClassCastException if anything other than a File or null is stored under
		// "photo"; commit's File parameter keeps values stored through it to that type.
		return mManager.uploadIdentPhoto(params[0].getString("memberId"), (File)params[0].get("photo"));
	}
}
