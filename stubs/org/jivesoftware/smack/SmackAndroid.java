/*
 * Stand-in for aSmack's org.jivesoftware.smack.SmackAndroid, which the served Smack 3.2.1 lacks:
 * the Android set-up object XmppManager keeps (mSmackAndroid). Smack 3.2.1 runs as it is on the
 * JVM under Robolectric, so there is nothing to set up; init hands out the object and onDestroy
 * releases it.
 */
package org.jivesoftware.smack;

import android.content.Context;

public class SmackAndroid {
	private Context mContext;

	private SmackAndroid(Context context) {
		mContext = context;
	}

	public static SmackAndroid init(Context context) {
		return new SmackAndroid(context.getApplicationContext());
	}

	public void onDestroy() {
		mContext = null;
	}
}
