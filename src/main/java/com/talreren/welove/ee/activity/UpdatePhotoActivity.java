package com.talreren.welove.ee.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.ScreenUtils;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.register.IRegisterCallback;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.UmengConstant;
import com.talreren.welove.ee.entity.RegisterComplete;
import com.talreren.welove.ee.task.impl.UploadPhotoForRegisterTask;
import com.talreren.welove.util.PhotoUploadUtils;

import java.io.File;

/**
 * Register step -8: the member takes or chooses a portrait, crops it in PhotoFactoryActivity and
 * uploads it. The answer names the next step, and gotoActivitity goes on to it (-10 leads to the
 * introduction).
 */
public class UpdatePhotoActivity extends WLActivity {
	private ImageView mPhotoImageView;
	private Button mTakePhotoBtn;
	private Button mSelectPhotoBtn;
	private ProgressBar mProgressBar;
	private String mPhotoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_photo);
		mPhotoImageView = (ImageView) findViewById(R.id.photo_imageview);
		mTakePhotoBtn = (Button) findViewById(R.id.take_photo);
		mTakePhotoBtn.setOnClickListener(this);
		mSelectPhotoBtn = (Button) findViewById(R.id.select_photo);
		mSelectPhotoBtn.setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		mProgressBar.setVisibility(View.GONE);
		setIsShowFloatFeedBack(false);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setActionBarTitle(R.string.wizard_update_photo_title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(UmengConstant.UpdatePhotoActivity);
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(UmengConstant.UpdatePhotoActivity);
		super.onPause();
	}

	@Override
	public void onDebouncedClick(View v) {
		switch (v.getId()) {
		case R.id.take_photo:
			MobclickAgent.onEvent(this, UmengConstant.avatar_upload_camera);
			PhotoUploadUtils.getFromCamera(this);
			break;
		case R.id.select_photo:
			MobclickAgent.onEvent(this, UmengConstant.avatar_upload_choose);
			PhotoUploadUtils.getFromAlbum(this);
			break;
		default:
			super.onDebouncedClick(v);
			break;
		}
	}

	/**
	 * Album (2) and camera (3) results go to the crop screen (9); its result is uploaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2 && resultCode == RESULT_OK) {
			doProcessPhoto(data.getData());
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			doProcessPhoto(Uri.fromFile(PhotoUploadUtils.getTempFile(true)));
		} else if (requestCode == 9 && resultCode == RESULT_OK && data != null) {
			mPhotoPath = data.getStringExtra(PhotoFactoryActivity.UPLOAD_PHOTO_PATH_KEY);
			File photo = new File(mPhotoPath);
			if (photo.exists()) {
				new UploadPhotoForRegisterTask(this, uploadPhotoTaskListener, 1026).commit(photo,
						ScreenUtils.screenDisplayMetrics(this).widthPixels);
			} else {
				ToastUtils.TipToast(this, R.string.upload_photo_not_exist, Toast.LENGTH_SHORT);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void doProcessPhoto(Uri photoUri) {
		cropForUpload(this, photoUri, "compress_avatar_photo.jpg");
	}

	/**
	 * Compresses the chosen picture and opens the crop screen on it (request 9); a picture that
	 * can't be read or compressed is told in a toast. The identity photo step uses it too.
	 */
	static void cropForUpload(Activity activity, Uri photoUri, String compressName) {
		String photoPath = PhotoUploadUtils.getUriFilePath(activity, photoUri);
		File srcPhoto = photoPath == null ? null : new File(photoPath);
		if (srcPhoto == null || !(srcPhoto.exists() && srcPhoto.canRead())) {
			ToastUtils.TipToast(activity, R.string.upload_photo_not_exist, Toast.LENGTH_SHORT);
			return;
		}
		File compressFile;
		try {
			compressFile = PhotoUploadUtils.compressUploadPhoto(srcPhoto, compressName);
		} catch (OutOfMemoryError e) {
			ToastUtils.TipToast(activity, R.string.no_enough_mem_to_upload, Toast.LENGTH_SHORT);
			return;
		}
		if (compressFile == null) {
			ToastUtils.TipToast(activity, R.string.upload_photo_not_exist, Toast.LENGTH_SHORT);
		} else {
			Intent intent = new Intent(activity, PhotoFactoryActivity.class);
			intent.putExtra(PhotoFactoryActivity.UPLOAD_PHOTO_PATH_KEY, compressFile.getAbsolutePath());
			activity.startActivityForResult(intent, 9);
		}
	}

	private void setUploading(boolean uploading) {
		mTakePhotoBtn.setEnabled(!uploading);
		mSelectPhotoBtn.setEnabled(!uploading);
		mProgressBar.setVisibility(uploading ? View.VISIBLE : View.GONE);
	}

	/**
	 * On success the account takes the step the server names and the router moves on; on failure
	 * the member may try again.
	 */
	private TaskListener<RegisterComplete> uploadPhotoTaskListener = new TaskListener<RegisterComplete>(getTaskMap()) {
		@Override
		public boolean preExecute(BaseTask<RegisterComplete> task, Integer taskKey) {
			setUploading(true);
			return super.preExecute(task, taskKey);
		}

		@Override
		public void onResult(TaskResult<RegisterComplete> result) {
			setUploading(false);
			switch (result.getCode()) {
			case 1:
				mPhotoImageView.setImageBitmap(BitmapFactory.decodeFile(mPhotoPath));
				TalrerenApplication.getAccount().gotoStep = result.getData().gotoStep;
				TalrerenApplication.gotoActivitity(UpdatePhotoActivity.this, TalrerenApplication.getAccount(), new IRegisterCallback() {
					@Override
					public void preExecute() {
						setUploading(true);
					}

					@Override
					public void onResult() {
						setUploading(false);
					}
				});
				break;
			default:
				ToastUtils.ErrorToast(UpdatePhotoActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT);
				break;
			}
			super.onResult(result);
		}
	};
}
