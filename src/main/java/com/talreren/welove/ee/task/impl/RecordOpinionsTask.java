/*
 * Sends user feedback through SysManager.recordOpinions, combining five caller-supplied strings
 * with three device values read in doInBackgroundForChildren. commit packs content, userContact,
 * currentPageURL, currentInternet and objMemberId into one TaskParams. The background step reads
 * them from index 0, then appends the device id, model and OS label.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;
import android.os.Build;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.DeviceUtils;
import com.talreren.welove.ee.manager.SysManager;

/**
 * Task - 意见反馈
 * 
 */
public class RecordOpinionsTask extends BaseTask<Void> {
	// 成员变量
	private SysManager mManager = null;
	
	public RecordOpinionsTask(Context context, TaskListener<Void> listener, Integer taskKey) {
		super(context, listener, taskKey);
		
		// 初始化变量
		mManager = SysManager.getInstance();
	}
	
	/**
	 * @param paramsArr
	 * @see com.talreren.sdk.task.BaseTask#doInBackgroundForChildren(com.talreren.sdk.task.TaskParams[])
	 */
	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... paramsArr) {
		// 手机信息
		String mobileBrand = Build.MODEL;
		// The OS label is a fixed prefix followed by the release string; for example, a release of
		// "9" gives "Android 9".
		String mobileSystem = "Android " + Build.VERSION.RELEASE;
		String deviceSerialNumber = DeviceUtils.getDeviceId(getContext());
		// The arguments are positional: first the five stored strings, then deviceSerialNumber,
		// mobileBrand and mobileSystem. All of them are Strings, so swapping two would still
		// compile but would send one field in place of another.
		return mManager.recordOpinions(paramsArr[0].getString("content"), paramsArr[0].getString("userContact"), paramsArr[0].getString("currentPageURL"), paramsArr[0].getString("currentInternet"), paramsArr[0].getString("objMemberId"), deviceSerialNumber, mobileBrand, mobileSystem);
	}
	
	/**
	 * @param content
	 * @param userContact
	 * @param currentPageURL
	 * @param currentInternet
	 * @param objMemberId
	 */
	public void commit(String content, String userContact, String currentPageURL, String currentInternet, String objMemberId) {
		TaskParams taskParams = new TaskParams();
		taskParams.put("content", content);
		taskParams.put("userContact", userContact);
		taskParams.put("currentPageURL", currentPageURL);
		taskParams.put("currentInternet", currentInternet);
		taskParams.put("objMemberId", objMemberId);
		
		TaskParams[] taskParamsArr = new TaskParams[1];
		taskParamsArr[0] = taskParams;
		execute(taskParamsArr);
	}
}
