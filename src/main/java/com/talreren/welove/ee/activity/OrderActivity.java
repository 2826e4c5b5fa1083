package com.talreren.welove.ee.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.talreren.welove.ee.R;

/**
 * 我的订单：shows the page named by the extra "url" (from settings, the bundled order.html).
 */
public class OrderActivity extends WLActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		WebView webView = (WebView) findViewById(R.id.webview);
		String url = getIntent().getStringExtra("url");
		webView.loadUrl(url == null ? "" : url);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setActionBarTitle(R.string.my_order);
	}
}
