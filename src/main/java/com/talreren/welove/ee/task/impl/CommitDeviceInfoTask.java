/*
 * Collects device details and sends them to SysManager.commitDeviceInfo in the background. When
 * the result code is 1, the stored commit-device-info preference is set to false.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;
import android.os.Build;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.DeviceUtils;
import com.talreren.welove.ee.manager.PreferencesHelper;
import com.talreren.welove.ee.manager.SysManager;

public class CommitDeviceInfoTask extends BaseTask<Void> {
	private SysManager mManager = null;

	public CommitDeviceInfoTask(Context context, TaskListener<Void> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mManager = SysManager.getInstance();
	}

	public void commit() {
		// No TaskParams are given; every value is read from the device inside the background
		// method.
		execute();
	}

	@Override
	protected TaskResult<Void> doInBackgroundForChildren(TaskParams... params) {
		String simId = DeviceUtils.getDeviceId(getContext());
		// The brand is wrapped in braces before the model: brand B and model M give "{ B } M".
		String mobileBrand = "{ " + Build.BRAND + " } " + Build.MODEL;
		String mobileSystem = "Android " + Build.VERSION.RELEASE;
		String cpu = DeviceUtils.getCpuInfo();
		String memory = DeviceUtils.getSystemTotalMemory(getContext());
		TaskResult<Void> result = mManager.commitDeviceInfo(simId, mobileBrand, mobileSystem, cpu, memory);
		// 1: success
		if(result.getCode() == 1) {
			// Only a code of 1 changes the flag; any other code leaves it as it was.
			PreferencesHelper.setCommitDeviceInfo(false);
		}
		return result;
	}

}
