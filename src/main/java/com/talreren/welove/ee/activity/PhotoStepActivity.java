package com.talreren.welove.ee.activity;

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
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.constant.WLIntentCode;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.register.IRegisterCallback;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.IntentCode;
import com.talreren.welove.util.PhotoUploadUtils;

import java.io.File;

/**
 * Base of the photo steps (portrait and identity photo): the member takes or chooses a photo,
 * crops it in PhotoFactoryActivity and uploads it. The layout holds photo_imageview, take_photo,
 * select_photo and progressbar.
 */
public abstract class PhotoStepActivity extends WLActivity {
	protected ImageView mPhotoImageView;
	private Button mTakePhotoBtn;
	private Button mSelectPhotoBtn;
	private ProgressBar mProgressBar;
	private String mPhotoPath;
	private final int mLayoutId;
	private final int mTitleId;
	private final String mPageName;
	private final String mCompressName;

	protected PhotoStepActivity(int layoutId, int titleId, String pageName, String compressName) {
		mLayoutId = layoutId;
		mTitleId = titleId;
		mPageName = pageName;
		mCompressName = compressName;
	}

	/** Uploads the cropped photo with a task that answers to an UploadListener. */
	protected abstract void upload(File photo);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mLayoutId);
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
		setActionBarTitle(mTitleId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(mPageName);
		super.onPause();
	}

	@Override
	public void onDebouncedClick(View v) {
		switch (v.getId()) {
		case R.id.take_photo:
			PhotoUploadUtils.getFromCamera(this);
			break;
		case R.id.select_photo:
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
		if (requestCode == WLIntentCode.PHOTO_UPLOAD_ALBUM_REQ_CODE && resultCode == RESULT_OK) {
			cropForUpload(data.getData());
		} else if (requestCode == WLIntentCode.PHOTO_UPLOAD_CAMERA_REQ_CODE && resultCode == RESULT_OK) {
			cropForUpload(Uri.fromFile(PhotoUploadUtils.getTempFile(true)));
		} else if (requestCode == IntentCode.PHOTO_UPLOAD_PROCESS_REQ_CODE && resultCode == RESULT_OK && data != null) {
			mPhotoPath = data.getStringExtra(PhotoFactoryActivity.UPLOAD_PHOTO_PATH_KEY);
			File photo = new File(mPhotoPath);
			if (photo.exists()) {
				upload(photo);
			} else {
				ToastUtils.TipToast(this, R.string.upload_photo_not_exist, Toast.LENGTH_SHORT);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Compresses the chosen picture and opens the crop screen on it (request 9); a picture that
	 * can't be read or compressed is told in a toast.
	 */
	private void cropForUpload(Uri photoUri) {
		String photoPath = PhotoUploadUtils.getUriFilePath(this, photoUri);
		File srcPhoto = photoPath == null ? null : new File(photoPath);
		if (srcPhoto == null || !(srcPhoto.exists() && srcPhoto.canRead())) {
			ToastUtils.TipToast(this, R.string.upload_photo_not_exist, Toast.LENGTH_SHORT);
			return;
		}
		File compressFile;
		try {
			compressFile = PhotoUploadUtils.compressUploadPhoto(srcPhoto, mCompressName);
		} catch (OutOfMemoryError e) {
			ToastUtils.TipToast(this, R.string.no_enough_mem_to_upload, Toast.LENGTH_SHORT);
			return;
		}
		if (compressFile == null) {
			ToastUtils.TipToast(this, R.string.upload_photo_not_exist, Toast.LENGTH_SHORT);
		} else {
			Intent intent = new Intent(this, PhotoFactoryActivity.class);
			intent.putExtra(PhotoFactoryActivity.UPLOAD_PHOTO_PATH_KEY, compressFile.getAbsolutePath());
			startActivityForResult(intent, IntentCode.PHOTO_UPLOAD_PROCESS_REQ_CODE);
		}
	}

	private void setUploading(boolean uploading) {
		mTakePhotoBtn.setEnabled(!uploading);
		mSelectPhotoBtn.setEnabled(!uploading);
		mProgressBar.setVisibility(uploading ? View.VISIBLE : View.GONE);
	}

	/** The account takes the step the server names and the router moves on. */
	protected void gotoStep(int gotoStep) {
		TalrerenApplication.getAccount().gotoStep = gotoStep;
		TalrerenApplication.gotoActivitity(this, TalrerenApplication.getAccount(), new IRegisterCallback() {
			@Override
			public void preExecute() {
				setUploading(true);
			}

			@Override
			public void onResult() {
				setUploading(false);
			}
		});
	}

	/**
	 * On success the new photo shows and onUploaded runs; on failure the member may try again.
	 */
	protected abstract class UploadListener<T> extends TaskListener<T> {
		protected UploadListener() {
			super(getTaskMap());
		}

		protected abstract void onUploaded(T data);

		@Override
		public boolean preExecute(BaseTask<T> task, Integer taskKey) {
			setUploading(true);
			return super.preExecute(task, taskKey);
		}

		@Override
		public void onResult(TaskResult<T> result) {
			setUploading(false);
			switch (result.getCode()) {
			case 1:
				mPhotoImageView.setImageBitmap(BitmapFactory.decodeFile(mPhotoPath));
				onUploaded(result.getData());
				break;
			default:
				ToastUtils.ErrorToast(PhotoStepActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT);
				break;
			}
			super.onResult(result);
		}
	}
}
