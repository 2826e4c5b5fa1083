package com.talreren.welove.ee.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.util.StringUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.UmengConstant;
import com.talreren.welove.ee.entity.IdentityPhoto;
import com.talreren.welove.ee.fragment.SettingFragment;
import com.talreren.welove.ee.task.impl.UploadIdentPhotoTask;

import java.io.File;

/**
 * Identity photo: register step -9, or from Settings with the photo's state under
 * SettingFragment.SETTING_PHOTO_STATE. The photo is taken or chosen, cropped in
 * PhotoFactoryActivity and uploaded. As a register step the answer names the next step, and
 * gotoActivitity goes on to it; from Settings the screen shows the new photo as being checked.
 */
public class UpdateIdentPhotoActivity extends PhotoStepActivity {
	private TextView mStateTextView;
	/**
	 * Null when opened as a register step.
	 */
	private IdentityPhoto mIdentityPhoto;

	public UpdateIdentPhotoActivity() {
		super(R.layout.activity_update_ident_photo, R.string.wizard_update_ident_photo_title,
				UmengConstant.UpdateIdentPhotoActivity, "compress_identity_photo.jpg");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStateTextView = (TextView) findViewById(R.id.state_textview);
		mIdentityPhoto = (IdentityPhoto) getIntent().getSerializableExtra(SettingFragment.SETTING_PHOTO_STATE);
		if (mIdentityPhoto != null && !StringUtils.isEmpty(mIdentityPhoto.photoPath)) {
			ImageLoader.getInstance().displayImage(mIdentityPhoto.photoPath, mPhotoImageView);
			showState(mIdentityPhoto.verifiedFlag);
		} else {
			mStateTextView.setText(R.string.wizard_ident_photo_none);
		}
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
	protected void upload(File photo) {
		new UploadIdentPhotoTask(this, uploadPhotoTaskListener, 1026).commit(TalrerenApplication.getAccount().memberId, photo);
	}

	/**
	 * The answer holds the member's next step.
	 */
	private TaskListener<Integer> uploadPhotoTaskListener = new UploadListener<Integer>() {
		@Override
		protected void onUploaded(Integer gotoStep) {
			showState(0);
			if (mIdentityPhoto == null) {
				gotoStep(gotoStep);
			}
		}
	};
}
