package com.talreren.welove.ee.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.Platform;

import com.talreren.welove.ee.R;
import com.talreren.welove.ee.entity.PushAdDetail;
import com.talreren.welove.ee.fragment.BTestMatchFragment;
import com.talreren.welove.ee.share.ShareContentCustomizeCallback;
import com.umeng.analytics.MobclickAgent;

/**
 * 活动页：shows the activity page (PushAdDetail.activityAddress, extra push_ad_detail) in a
 * WebView under the activity's title; the action bar's right item shares it.
 */
public class AdActivity extends WLActivity implements ShareContentCustomizeCallback {

	private PushAdDetail mPushAdDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		WebView localWebView = (WebView) findViewById(R.id.webview);
		localWebView.setWebViewClient(new WebViewClient());

		mPushAdDetail = (PushAdDetail) getIntent().getSerializableExtra(
				BTestMatchFragment.PUSH_AD_DETAIL);
		if (mPushAdDetail != null) {
			localWebView.loadUrl(mPushAdDetail.activityAddress == null ? ""
					: mPushAdDetail.activityAddress);
		}
		MobclickAgent.onEvent(this, "ad_click");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("活动页");
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("活动页");
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (mPushAdDetail != null) {
			setActionBarTitle(mPushAdDetail.activityTitle);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getActionBarRightItem().setTitle(R.string.ad_share);
		setVisibleActionBarRightItem(mPushAdDetail != null);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.titlebar_right_button) {
			MobclickAgent.onEvent(this, "share_btn_click");
			Platform platform = new Platform();
			Platform.ShareParams paramsToShare = new Platform.ShareParams();
			onShare(platform, paramsToShare);
			platform.share(paramsToShare);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 分享的内容：活动标题、分享文案、下载地址和活动图片
	 */
	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		paramsToShare.setTitle(mPushAdDetail.activityTitle);
		paramsToShare.setText(mPushAdDetail.shareContent);
		paramsToShare.setUrl(mPushAdDetail.shareDownoadUrl);
		paramsToShare.setImageUrl(mPushAdDetail.activityPhoto);
	}

	@Override
	public void onDebouncedClick(View v) {
		super.onDebouncedClick(v);
	}
}
