package com.talreren.welove.ee.activity;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.util.ScreenUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.constant.UmengConstant;
import com.talreren.welove.ee.entity.RegisterComplete;
import com.talreren.welove.ee.task.impl.UploadPhotoForRegisterTask;

import java.io.File;

/**
 * Register step -8: the member takes or chooses a portrait, crops it in PhotoFactoryActivity and
 * uploads it. The answer names the next step, and gotoActivitity goes on to it (-10 leads to the
 * introduction).
 */
public class UpdatePhotoActivity extends PhotoStepActivity {

	public UpdatePhotoActivity() {
		super(R.layout.activity_update_photo, R.string.wizard_update_photo_title,
				UmengConstant.UpdatePhotoActivity, "compress_avatar_photo.jpg");
	}

	@Override
	public void onDebouncedClick(View v) {
		if (v.getId() == R.id.take_photo) {
			MobclickAgent.onEvent(this, UmengConstant.avatar_upload_camera);
		} else if (v.getId() == R.id.select_photo) {
			MobclickAgent.onEvent(this, UmengConstant.avatar_upload_choose);
		}
		super.onDebouncedClick(v);
	}

	@Override
	protected void upload(File photo) {
		new UploadPhotoForRegisterTask(this, uploadPhotoTaskListener, TaskKey.UPLOADMYAVATAR).commit(photo,
				ScreenUtils.screenDisplayMetrics(this).widthPixels);
	}

	private TaskListener<RegisterComplete> uploadPhotoTaskListener = new UploadListener<RegisterComplete>() {
		@Override
		protected void onUploaded(RegisterComplete data) {
			gotoStep(data.gotoStep);
		}
	};
}
