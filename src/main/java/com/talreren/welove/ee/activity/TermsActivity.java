/*
 * Shows one page in a WebView, choosing its address and title from the launching intent's extras.
 */
package com.talreren.welove.ee.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;
import com.talreren.welove.ee.R;

public class TermsActivity extends WLActivity {
	private Bundle mBundle;
	private int mTitleId;
	private String mObjName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms);
		WebView localWebView = (WebView) findViewById(R.id.webview);
		
		mBundle = getIntent().getExtras();
		// Missing extras are replaced by an empty bundle, which falls through to the bundled
		// privacy page.
		if(mBundle == null) mBundle = new Bundle();
		if(mBundle != null) {
			// A url extra takes precedence over the other keys. A null value loads an empty
			// string, load errors are printed, and objName supplies the title.
			if(mBundle.containsKey("url")) {
				try {
					localWebView.loadUrl( mBundle.getString("url") == null ? "" :  mBundle.getString("url") );
				} catch (Exception e) {
					e.printStackTrace();
				}
				mObjName = mBundle.getString("objName");
			} else {
				// Without url, a Service key loads the terms page, or the key's own value if it is
				// not null. Otherwise the Privacy value is loaded, or the bundled privacy page
				// when that value is null.
				if(mBundle.containsKey("Service")) {
					mTitleId = R.string.terms;
					localWebView.loadUrl( mBundle.getString("Service") == null ? "file:///android_asset/terms.html" : mBundle.getString("Service") );
				} else {
					mTitleId = R.string.privacy_policy;
					localWebView.loadUrl( mBundle.getString("Privacy") == null ? "file:///android_asset/privacy.html" : mBundle.getString("Privacy") );
				}
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page timing for analytics starts here and is ended by onPageEnd in onPause.
		MobclickAgent.onPageStart("使用条款页面");
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("使用条款页面");
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// mTitleId stays 0 in url mode, so the title then comes from
		// objName.
		if(mTitleId == 0) {
			setActionBarTitle(mObjName);
		} else {
			setActionBarTitle(mTitleId);
		}
	}
	
	@Override
	public void onDebouncedClick(View v) {
		super.onDebouncedClick(v);
	}
}
