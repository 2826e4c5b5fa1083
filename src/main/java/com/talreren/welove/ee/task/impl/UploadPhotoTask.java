/*
 * Sends one photo file to UserManager.uploadPhoto along with an ifRegist int and the screen width,
 * and returns the list of UserPhoto it produces. commit stores the three values in one TaskParams
 * and calls execute. The override casts "photo" back to File, reads the two ints, and passes them
 * in the same order commit takes them.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.entity.UserPhoto;
import com.talreren.welove.ee.manager.UserManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 上传相册
 * 
 *
 */
public class UploadPhotoTask extends BaseTask<ArrayList<UserPhoto>> {

	private UserManager mManager ;

	/**
	 * ifRegist is an int, not a boolean; this class passes any int value through unchanged.
	 */
	public void commit(File photo, int ifRegist, int screenWidth) {
		TaskParams params = new TaskParams();
		params.put("photo", photo);
		params.put("ifRegist", ifRegist);
		params.put("screenWidth", screenWidth);
		execute(params);
	}
	
	public UploadPhotoTask(Context context,
			TaskListener<ArrayList<UserPhoto>> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mManager = UserManager.getInstance();
	}

	@Override
	protected TaskResult<ArrayList<UserPhoto>> doInBackgroundForChildren(TaskParams... params) {
		return mManager.uploadPhoto((File)params[0].get("photo"),params[0].getInt("ifRegist"),params[0].getInt("screenWidth"));
	}
}
