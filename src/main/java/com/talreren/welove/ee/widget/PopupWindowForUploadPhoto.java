/*
 * Runs an activity that lets the user take or pick a photo, prepares it and uploads it, then
 * returns the resulting photo list to its caller. Camera and album results arrive in
 * onActivityResult and go through doProcessPhoto, which checks and compresses the file and opens
 * PhotoFactoryActivity; the path that activity returns is then committed to UploadPhotoTask. The
 * task listener toggles mIsUploading, which the back key and the close button check, so the screen
 * cannot be left while an upload runs. On success, onBackFinish hands the photos back through
 * setResult and closes.
 */
package com.talreren.welove.ee.widget;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.ScreenUtils;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.activity.BaseActivity;
import com.talreren.welove.constant.WLIntentCode;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.PhotoFactoryActivity;
import com.talreren.welove.ee.constant.IntentCode;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.UserPhoto;
import com.talreren.welove.ee.task.impl.UploadPhotoTask;
import com.talreren.welove.util.PhotoUploadUtils;

import java.io.File;
import java.util.ArrayList;

public class PopupWindowForUploadPhoto extends BaseActivity {
	private ImageView mClose_float_btn, uploadImg;
	private ImageButton mTake_photo;
	private TextView mSelect_photo, mTextViewContent;
	private ProgressBar mProgressbar;
	/**
	 * Stays null until an upload succeeds; onBackFinish sets a result only when it is non-null.
	 */
	private ArrayList<UserPhoto> mPhotos = null;
	private boolean mIsUploading = false;
	/**
	 * Path of the processed photo returned by PhotoFactoryActivity, kept so the success handler
	 * can decode and show the uploaded image.
	 */
	private String photoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.profile_update_photos_layout);
		viewInit();
		super.onCreate(savedInstanceState);
	}

	/** 初始化 */
	private void viewInit() {
		mTextViewContent = (TextView) findViewById(R.id.textview);
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar);
		mTake_photo = (ImageButton) findViewById(R.id.take_photo);
		mTake_photo.setOnClickListener(this);
		mSelect_photo = (TextView) findViewById(R.id.select_photo);
		mSelect_photo.setOnClickListener(this);
		mClose_float_btn = (ImageView) findViewById(R.id.close_float_btn);
		mClose_float_btn.setOnClickListener(this);
		uploadImg = (ImageView) findViewById(R.id.imageView);
	}

	private TaskListener<ArrayList<UserPhoto>> uploadPhotoTaskListener = new TaskListener<ArrayList<UserPhoto>>(getTaskMap()) {
		@Override
		public boolean preExecute(BaseTask<ArrayList<UserPhoto>> task, Integer taskKey) {
			// Both source buttons are disabled and the progress bar is shown for the length of the
			// upload; onResult undoes all of this whatever the result code.
			mTake_photo.setEnabled(false);
			mSelect_photo.setEnabled(false);
			mIsUploading = true;
			mProgressbar.setVisibility(View.VISIBLE);
			return super.preExecute(task, taskKey);
		}

		@Override
		public void onResult(TaskResult<ArrayList<UserPhoto>> result) {
			mTake_photo.setEnabled(true);
			mSelect_photo.setEnabled(true);
			mIsUploading = false;
			mProgressbar.setVisibility(View.GONE);
			switch (result.getCode()) {
			case -1:
				// On failure the message gets a failure icon and the task's error text, and the
				// activity stays open so the user can pick again.
				mTextViewContent.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.uplaod_failure), null, null, null);
				mTextViewContent.setText(result.getErrorMsg());
				break;
			case 1:
				uploadImg.setImageBitmap(BitmapFactory.decodeFile(photoPath));// 根据文件路径加载图片
				mPhotos = result.getData();
				mTextViewContent.setText(result.getErrorMsg());
				mTextViewContent.setCompoundDrawables(null, null, null, null);
				// Finishes right after showing the image, passing mPhotos back with
				// PHOTOUPLOAD_RES_CODE.
				onBackFinish();
				break;
			}

			// Runs after the local handling, for every result code.
			super.onResult(result);
		}
	};

	/** 处理相册、相机和图片处理页面的返回结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == WLIntentCode.PHOTO_UPLOAD_ALBUM_REQ_CODE && resultCode == RESULT_OK) { // 来自系统相册
			doProcessPhoto(data.getData());
		} else if (requestCode == WLIntentCode.PHOTO_UPLOAD_CAMERA_REQ_CODE && resultCode == RESULT_OK) { // 来自相机
			// The camera result is read from the fixed temp file rather than from data.
			File photo = PhotoUploadUtils.getTempFile(true);
			doProcessPhoto(Uri.fromFile(photo));
		} else if (requestCode == IntentCode.PHOTO_UPLOAD_PROCESS_REQ_CODE && resultCode == RESULT_OK) { // 图片处理完成
			if (data != null) {// 单张照片
				photoPath = data.getStringExtra("photoPath");
				// The upload sends the processed file, 0 and the screen width in pixels.
				new UploadPhotoTask(this,uploadPhotoTaskListener,TaskKey.UPLOADMYAVATAR).commit(new File(photoPath), 0, ScreenUtils.screenDisplayMetrics(this).widthPixels);
			}

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void onBackPressed() {
		// While an upload is running, the back key is ignored entirely.
		if (!mIsUploading) {
			onBackFinish();
			super.onBackPressed();
		}
	}

	private void onBackFinish() {
		mProgressbar.setVisibility(View.GONE);
		if (mPhotos != null) {
			Intent photosIntent = new Intent();
			Bundle bundlePhoto = new Bundle();
			bundlePhoto.putSerializable("myPhotos", mPhotos);
			photosIntent.putExtras(bundlePhoto);
			// When no upload has succeeded, no result is set here, so the caller gets the Activity
			// default.
			setResult(IntentCode.PHOTOUPLOAD_RES_CODE, photosIntent);
		}
		finish();
	}

	/** 对照片进行后期处理 */
	private void doProcessPhoto(Uri photoUri) {
		// 检测是否合法性检测
		String photoPath = PhotoUploadUtils.getUriFilePath(this, photoUri);
		// The path resolved above is a local variable that shadows the field photoPath, so the
		// field only ever holds paths returned by the processing step.
		File srcPhoto = new File(photoPath);// 获取文件
		if (!srcPhoto.exists() || !srcPhoto.canRead()) { // 如果文件不存在或者文件不能读取
			ToastUtils.TipToast(this, R.string.upload_photo_not_exist, 0);
			return;
		}

		File photoFile;
		try {
			// Compression writes "compress_photo.jpg"; an OutOfMemoryError during it is caught and
			// reported instead of ending the activity, and a null result gets the same message as
			// a missing file.
			photoFile = PhotoUploadUtils.compressUploadPhoto(srcPhoto, "compress_photo.jpg");
		} catch (OutOfMemoryError e) {
			ToastUtils.TipToast(this, R.string.no_enough_mem_to_upload, 0);
			return;
		}
		if (photoFile == null) {
			ToastUtils.TipToast(this, R.string.upload_photo_not_exist, 0);
		} else {
			Intent intent = new Intent(PopupWindowForUploadPhoto.this, PhotoFactoryActivity.class);
			intent.putExtra("photoPath", photoFile.getAbsolutePath());
			// PhotoFactoryActivity reports back under PHOTO_UPLOAD_PROCESS_REQ_CODE, which
			// onActivityResult turns into the upload.
			startActivityForResult(intent, IntentCode.PHOTO_UPLOAD_PROCESS_REQ_CODE);
		}
	}

	@Override
	public void onDebouncedClick(View v) {
		switch (v.getId()) {
		case R.id.take_photo: // 照相
			PhotoUploadUtils.getFromCamera(this);
			break;
		case R.id.select_photo: // 本地选取照片
			PhotoUploadUtils.getFromAlbum(this);
			break;
		case R.id.close_float_btn: // 关闭
			// Same guard as the back key: close does nothing while an upload is running.
			if (!mIsUploading) {
				onBackFinish();
			}
			break;
		}
	}
}
