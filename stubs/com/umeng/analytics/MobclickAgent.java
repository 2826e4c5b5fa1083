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

	/**
	 * Online parameters: none reach this machine, so the value comes from the system property
	 * "umeng.<key>" when one is set, else "" (as Umeng answers an unknown key).
	 */
	public static String getConfigParams(Context context, String key) {
		return System.getProperty("umeng." + key, "");
	}

	public static void openActivityDurationTrack(boolean enable) {
	}
}
