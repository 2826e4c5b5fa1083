package com.talreren.welove.ee.task.impl;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.manager.VersionManager;

/**
 * 下载新版本安装包: VersionManager.downloadApk saves it to the disk cache and the result holds its
 * path; a progress bar on the given screen follows the download.
 */
public class VersionUpgradeTask extends BaseTask<String> {

	/** 下载进度回调 */
	public interface UpgradeProgressListener {
		public void onTotalLengthFetch(int totalLength);

		public void onUpgradeChanged(int downloadSize);
	}

	private VersionManager mVersionManager;
	private ProgressDialog mProgressDialog;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public VersionUpgradeTask(Context context, TaskListener<String> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mVersionManager = VersionManager.getInstance();
	}

	public void commit(Context context, String url) {
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		TaskParams params = new TaskParams();
		params.put("url", url);
		execute(params);
	}

	@Override
	protected TaskResult<String> doInBackgroundForChildren(TaskParams... params) {
		TaskResult<String> result = mVersionManager.downloadApk(params[0].getString("url"),
				new UpgradeProgressListener() {
					@Override
					public void onTotalLengthFetch(final int totalLength) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mProgressDialog.setMax(Math.max(totalLength, 0));
							}
						});
					}

					@Override
					public void onUpgradeChanged(final int downloadSize) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mProgressDialog.setProgress(downloadSize);
							}
						});
					}
				});
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mProgressDialog.dismiss();
			}
		});
		return result;
	}
}
