/*
 * Shows an about screen with the app version and two links, each opening TermsActivity with a
 * local HTML asset page. The version line fills the R.string.version format with the installed
 * package's versionName, falling back to "1.0.0" when the package lookup fails. Clicks arrive
 * through onDebouncedClick. Page start and end are reported to Umeng analytics from onResume and
 * onPause.
 */
package com.talreren.welove.ee.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talreren.welove.ee.R;

public class AboutActivity extends WLActivity {

	private TextView mService_TextView;
	private TextView mPrivacy_tv;
	private TextView mAPK_Version;

	private PackageManager pm;
	private PackageInfo info;
	private String version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		pm = getPackageManager();

		mService_TextView = (TextView) findViewById(R.id.service_textview);
		mPrivacy_tv = (TextView) findViewById(R.id.privacy_textview);
		mPrivacy_tv.setOnClickListener(this);
		mService_TextView.setOnClickListener(this);


		mAPK_Version = (TextView) findViewById(R.id.apk_version);

		version = getResources().getString(R.string.version);
		try {
			info = pm.getPackageInfo(getPackageName(), 0);
			mAPK_Version.setText(String.format(version, info.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			mAPK_Version.setText(String.format(version, "1.0.0"));
		}
		// Set in onCreate, ahead of onResume, so the floating feedback flag is already off when
		// resume-time code checks it.
		setIsShowFloatFeedBack(false);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// 设置标题栏的标题
		setActionBarTitle(R.string.aboutus);

	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("关于页面");  //统计页面
	}

	@Override
	public void onPause() {

		MobclickAgent.onPageEnd("关于页面"); // 保证 onPageEnd 在onPause 之前调用

		super.onPause();
	}

	@Override
	public void onDebouncedClick(View v) {

		switch (v.getId()) {
			case R.id.service_textview:
				Intent intent = new Intent(this,TermsActivity.class);
				Bundle bundle = new Bundle();
				// Each link stores its page path under a different key, Service or Privacy; only
				// the service link also sends a TitleID.
				bundle.putString("Service", getFileName(this,"terms"));
				bundle.putInt("TitleID", R.string.terms);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.privacy_textview:
				Intent privacyintent = new Intent(this,TermsActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("Privacy", getFileName(this,"privacy"));
				privacyintent.putExtras(bundle1);
				startActivity(privacyintent);
				break;
			default:
				break;
		}
	}

	private String getFileName(Context ctx, String fileName){
		Configuration config = ctx.getResources().getConfiguration();
		config.locale.getCountry();
		return "file:///android_asset/"+fileName+".html";
	}

}
