package com.talreren.welove.ee.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.StringUtils;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.register.IRegisterCallback;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.UmengConstant;
import com.talreren.welove.ee.entity.IdentityPhoto;
import com.talreren.welove.ee.fragment.SettingFragment;
import com.talreren.welove.ee.task.impl.UploadIdentPhotoTask;
import com.talreren.welove.util.PhotoUploadUtils;

import java.io.File;

/**
 * Identity photo: register step -9, or from Settings with the photo's state under
 * SettingFragment.SETTING_PHOTO_STATE. The photo is taken or chosen, cropped in
 * PhotoFactoryActivity and uploaded. As a register step the answer names the next step, and
 * gotoActivitity goes on to it; from Settings the screen shows the new photo as being checked.
 */
public class UpdateIdentPhotoActivity extends WLActivity {
	private ImageView mPhotoImageView;
	private TextView mStateTextView;
	private Button mTakePhotoBtn;
	private Button mSelectPhotoBtn;
	private ProgressBar mProgressBar;
	private String mPhotoPath;
	/**
	 * Null when opened as a register step.
	 */
	private IdentityPhoto mIdentityPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_ident_photo);
		mPhotoImageView = (ImageView) findViewById(R.id.photo_imageview);
		mStateTextView = (TextView) findViewById(R.id.state_textview);
		mTakePhotoBtn = (Button) findViewById(R.id.take_photo);
		mTakePhotoBtn.setOnClickListener(this);
		mSelectPhotoBtn = (Button) findViewById(R.id.select_photo);
		mSelectPhotoBtn.setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		mProgressBar.setVisibility(View.GONE);
		mIdentityPhoto = (IdentityPhoto) getIntent().getSerializableExtra(SettingFragment.SETTING_PHOTO_STATE);
		if (mIdentityPhoto != null && !StringUtils.isEmpty(mIdentityPhoto.photoPath)) {
			ImageLoader.getInstance().displayImage(mIdentityPhoto.photoPath, mPhotoImageView);
			showState(mIdentityPhoto.verifiedFlag);
		} else {
			mStateTextView.setText(R.string.wizard_ident_photo_none);
		}
		setIsShowFloatFeedBack(false);
	}

	/**
	 * verifiedFlag 0: being checked; 1: verified; any other value: refused, to be uploaded again.
	 */
	private void showState(int verifiedFlag) {
		switch (verifiedFlag) {
		case 0:
			mStateTextView.setText(R.string.verifying);
			break;
		case 1:
			mStateTextView.setText(R.string.wizard_ident_photo_verified);
			break;
		default:
			mStateTextView.setText(R.string.wizard_ident_photo_refused);
			break;
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setActionBarTitle(R.string.wizard_update_ident_photo_title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(UmengConstant.UpdateIdentPhotoActivity);
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(UmengConstant.UpdateIdentPhotoActivity);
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
		if (requestCode == 2 && resultCode == RESULT_OK) {
			doProcessPhoto(data.getData());
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			doProcessPhoto(Uri.fromFile(PhotoUploadUtils.getTempFile(true)));
		} else if (requestCode == 9 && resultCode == RESULT_OK && data != null) {
			mPhotoPath = data.getStringExtra(PhotoFactoryActivity.UPLOAD_PHOTO_PATH_KEY);
			File photo = new File(mPhotoPath);
			if (photo.exists()) {
				new UploadIdentPhotoTask(this, uploadPhotoTaskListener, 1026).commit(TalrerenApplication.getAccount().memberId, photo);
			} else {
				ToastUtils.TipToast(this, R.string.upload_photo_not_exist, Toast.LENGTH_SHORT);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void doProcessPhoto(Uri photoUri) {
		UpdatePhotoActivity.cropForUpload(this, photoUri, "compress_identity_photo.jpg");
	}

	private void setUploading(boolean uploading) {
		mTakePhotoBtn.setEnabled(!uploading);
		mSelectPhotoBtn.setEnabled(!uploading);
		mProgressBar.setVisibility(uploading ? View.VISIBLE : View.GONE);
	}

	/**
	 * The answer holds the member's next step.
	 */
	private TaskListener<Integer> uploadPhotoTaskListener = new TaskListener<Integer>(getTaskMap()) {
		@Override
		public boolean preExecute(BaseTask<Integer> task, Integer taskKey) {
			setUploading(true);
			return super.preExecute(task, taskKey);
		}

		@Override
		public void onResult(TaskResult<Integer> result) {
			setUploading(false);
			switch (result.getCode()) {
			case 1:
				mPhotoImageView.setImageBitmap(BitmapFactory.decodeFile(mPhotoPath));
				showState(0);
				if (mIdentityPhoto == null) {
					TalrerenApplication.getAccount().gotoStep = result.getData();
					TalrerenApplication.gotoActivitity(UpdateIdentPhotoActivity.this, TalrerenApplication.getAccount(), new IRegisterCallback() {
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
				break;
			default:
				ToastUtils.ErrorToast(UpdateIdentPhotoActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT);
				break;
			}
			super.onResult(result);
		}
	};
}
