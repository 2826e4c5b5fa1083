// Stand-in for Umeng analytics' MobclickAgent (not served); lets the app's code run.
// Every call is accepted and nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void openActivityDurationTrack(boolean enable) {
	}
}
