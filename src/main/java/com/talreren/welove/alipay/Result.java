package com.talreren.welove.alipay;

/**
 * Reads the string AliPay.pay returns, e.g. resultStatus={9000};memo={};result={...}.
 * getResult() is empty when the payment went through (status 9000), so the caller goes on to
 * have the server verify it; otherwise it is the text to show the user (the memo, or the status).
 */
public class Result {
	private static final String STATUS_PAID = "9000";

	private String mResultStatus = "";
	private String mMemo = "";

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			int eq = part.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = part.substring(0, eq).trim();
			String value = part.substring(eq + 1).trim();
			if (value.startsWith("{") && value.endsWith("}")) {
				value = value.substring(1, value.length() - 1);
			}
			if ("resultStatus".equals(key)) {
				mResultStatus = value;
			} else if ("memo".equals(key)) {
				mMemo = value;
			}
		}
	}

	public String getResult() {
		if (STATUS_PAID.equals(mResultStatus)) {
			return "";
		}
		return mMemo.length() > 0 ? mMemo : "resultStatus=" + mResultStatus;
	}
}
