/*
 * Downloads the update package on the task's background thread and returns VersionManager's
 * result. commit must be the entry point: it creates the non-cancelable horizontal progress dialog
 * that every callback uses, then executes the task. The download reports the total length and the
 * running byte count from its own thread; each report is posted to the main thread to move the
 * dialog. A final post closes the dialog whatever the result.
 */
package com.talreren.welove.ee.task.impl;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskParams;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.manager.VersionManager;

/**
 * 下载新版本安装包：进度显示在对话框里，结果为安装包的本地路径
 */
public class VersionUpgradeTask extends BaseTask<String> {

	/**
	 * Download progress, reported from the download thread: the total length once, then the
	 * number of bytes written so far.
	 */
	public interface UpgradeProgressListener {
		void onTotalLengthFetch(int totalLength);

		void onUpgradeChanged(int downloadSize);
	}

	private VersionManager mVersionManager;

	/**
	 * Bound to the main looper, so the dialog is touched only on the UI thread, whatever thread
	 * reports progress.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private ProgressDialog mProgressDialog;

	public VersionUpgradeTask(Context context, TaskListener<String> taskListener, Integer taskKey) {
		super(context, taskListener, taskKey);
		mVersionManager = VersionManager.getInstance();
	}

	/**
	 * @param context the screen that shows the progress dialog
	 * @param url     the address of the installation file
	 */
	public void commit(Context context, String url) {
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMessage(context.getString(R.string.version_downloading));
		// The user cannot close the dialog; it goes away only through the dismiss posted after the
		// download.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

		TaskParams taskParams = new TaskParams();
		taskParams.put("url", url);
		TaskParams[] taskParamsArr = new TaskParams[1];
		taskParamsArr[0] = taskParams;
		execute(taskParamsArr);
	}

	@Override
	protected TaskResult<String> doInBackgroundForChildren(TaskParams... params) {
		// The single parameter set built in commit carries the address under "url".
		TaskResult<String> result = mVersionManager.downloadApk(params[0].getString("url"),
				new UpgradeProgressListener() {
					@Override
					public void onTotalLengthFetch(final int totalLength) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mProgressDialog.setMax(totalLength);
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
		// Posted through the same handler as the progress updates, so it runs after any of them
		// still queued.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mProgressDialog.dismiss();
			}
		});
		return result;
	}
}
