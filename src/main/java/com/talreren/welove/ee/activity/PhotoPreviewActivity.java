/*
 * Hosts PhotoPreviewFragment in a full-screen container, with custom enter and exit animations.
 * The photo list and the starting position are read from the intent extras into public fields. The
 * fragment is created with a null argument. Back returns IntentCode.PHOTOPREVIEW_RES_CODE with no
 * data intent and plays the exit animation.
 */
package com.talreren.welove.ee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.talreren.welove.activity.BaseFragmentActivity;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.constant.IntentCode;
import com.talreren.welove.ee.entity.UserPhoto;
import com.talreren.welove.ee.fragment.PhotoPreviewFragment;
import com.talreren.welove.ui.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块: 图片预览<br>
 * 功能: 显示图片<br>
 * 描述: 图片预览<br>
 */
public class PhotoPreviewActivity extends BaseFragmentActivity {

	/**
	 * Static, so it is shared across instances and replaced on every onCreate.
	 */
	public static List<UserPhoto> mPhotosURL;
	private Bundle mBundlePhotosURL;
	private Intent mPhotoIntent;
	public boolean isMine = false;
	private TitleBar mTitleBar;
	/**
	 * Start position read from "InitLocation", or 0 when the key is absent.
	 */
	public int mInitLocation = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		overridePendingTransition(R.anim.in_to_top, R.anim.no_anim);
		setContentView(R.layout.second_layout);
		initWidget();
		initFragment();
		mPhotoIntent = getIntent();
		if (mPhotoIntent != null) {
			mBundlePhotosURL = mPhotoIntent.getExtras();
		}
		mInitLocation = mBundlePhotosURL.getInt("InitLocation", 0);
		mPhotosURL = (ArrayList<UserPhoto>) mBundlePhotosURL
				.getSerializable("PhotosUrlArray");
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("图片浏览页面");
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("图片浏览页面");
		super.onPause();
	}

	@Override
	public void onDebouncedClick(View v) {

	}

	@Override
	public void onCheckedChangedFragment(String fragmentName) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setReslutFinish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void initFragment() {
		// Replacing the fragment, instead of adding it, leaves a single PhotoPreviewFragment in
		// the container under the given tag.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.launcher_container,
						PhotoPreviewFragment.newInstance(null),
						"PhotoPreviewFragment").commit();
	}

	private void initWidget() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
	}

	@Override
	public void setTitleBarVisibility(int visibilityType) {
		// Does nothing before initWidget has found the title bar; otherwise the value, such as
		// View.GONE, goes straight to the inner title layout.
		if (mTitleBar != null) {
			View titleLayout = mTitleBar.findViewById(R.id.titlebar_layout);
			titleLayout.setVisibility(visibilityType);
		}
	}

	public void setReslutFinish() {
		// No data intent goes back, only the result code; the transition is overridden after
		// finish so the exit slide is the one that plays.
		setResult(IntentCode.PHOTOPREVIEW_RES_CODE, null);
		finish();
		overridePendingTransition(R.anim.no_anim, R.anim.out_to_bottom);
	}

}
