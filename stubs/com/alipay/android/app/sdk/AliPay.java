// Stand-in for the Alipay SDK's AliPay (not served); lets the app's code run.
// No payment is made: pay() answers unpaid, in Alipay's result form
// resultStatus={6001};memo={...};result={} (6001: the user left the payment).
// Only a test's own call to setResultForTest may make it answer otherwise.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

	/** The unpaid answer. */
	public static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

	private static volatile String sTestResult;

	public AliPay(Activity activity, Handler handler) {
	}

	/** For tests only: the string pay() returns from now on; null restores the unpaid answer. */
	public static void setResultForTest(String result) {
		sTestResult = result;
	}

	public String pay(String order) {
		String result = sTestResult;
		return result != null ? result : UNPAID;
	}
}
