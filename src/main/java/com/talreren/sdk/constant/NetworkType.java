/*
 * Sorts the device's current connection into one of six integer codes and a matching label.
 * getNetWorkType checks the active connection first and separates Wi-Fi from mobile. It treats a
 * mobile link with a default proxy host as WAP, and otherwise asks the telephony service for the
 * radio type. getNetWorkTypeValue turns that code into a short string.
 */
package com.talreren.sdk.constant;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetworkType {

	public final static int NONE = -1;

	public final static int NET = 0;
	public final static int CMWAP = 1;
	public final static int CTWAP = 2;

	/**
	 * Codes run from 0 to 5, each with a label below; getNetWorkType returns only these six.
	 */
	public static final int NETWORKTYPE_INVALID = 0;
	public static final int NETWORKTYPE_WAP = 1;
	public static final int NETWORKTYPE_2G = 2;
	public static final int NETWORKTYPE_3G = 3;
	public static final int NETWORKTYPE_4G = 4;
	public static final int NETWORKTYPE_WIFI = 5;

	public static final String SNETWORKTYPE_INVALID = "其它";
	public static final String SNETWORKTYPE_WAP = "wap";
	public static final String SNETWORKTYPE_2G = "2G";
	public static final String SNETWORKTYPE_3G = "3G";
	public static final String SNETWORKTYPE_4G = "4G";
	public static final String SNETWORKTYPE_WIFI = "wifi";

	/**
	 * Maps the radio technology to a code: UMTS, the HSPA family, EVDO and EHRPD give 3G, LTE
	 * gives 4G, and every other value, including unknown ones, stays 2G.
	 */
	private static int isFastNetworkType(Context context) {
		int nNetWorkType = NETWORKTYPE_2G;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		switch(tm.getNetworkType()) {
			case TelephonyManager.NETWORK_TYPE_UMTS:
				nNetWorkType = NETWORKTYPE_3G;
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				nNetWorkType = NETWORKTYPE_3G;
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				nNetWorkType = NETWORKTYPE_3G;
				break;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				nNetWorkType = NETWORKTYPE_3G;
				break;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				nNetWorkType = NETWORKTYPE_3G;
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				nNetWorkType = NETWORKTYPE_3G;
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				nNetWorkType = NETWORKTYPE_3G;
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				nNetWorkType = NETWORKTYPE_3G;
				break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                nNetWorkType = NETWORKTYPE_3G;
                break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				nNetWorkType  = NETWORKTYPE_4G;
		}
		return nNetWorkType;
	}
	
	public static int getNetWorkType(Context context) {
		// Starts at 0, which equals NETWORKTYPE_INVALID, so a connected network that is neither
		// Wi-Fi nor mobile, such as Ethernet, also returns invalid.
		int mNetWorkType = 0; 
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Having no active network, or one that is not yet connected, gives NETWORKTYPE_INVALID.
		if (networkInfo != null && networkInfo.isConnected()) {
			String type = networkInfo.getTypeName();

			if (type.equalsIgnoreCase("WIFI")) {
				mNetWorkType = NETWORKTYPE_WIFI;
			} else if (type.equalsIgnoreCase("MOBILE")) {
				// A default proxy on a mobile connection means a WAP access point
				String proxyHost = Proxy.getDefaultHost();
				// A null or empty host counts as having no proxy.
				if (TextUtils.isEmpty(proxyHost)) {
					mNetWorkType = isFastNetworkType(context);
				} else {
					mNetWorkType = NETWORKTYPE_WAP;
				}
			}
		} else {
			mNetWorkType = NETWORKTYPE_INVALID;
		}
		return mNetWorkType;
	}
	
	/**
	 * Returns a display label; every branch assigns a constant, so the result is never empty.
	 */
	public static String getNetWorkTypeValue(Context context) {
		String mNetWorkType = "";
		int netType = getNetWorkType(context);
		switch (netType) {
		case NETWORKTYPE_2G:
			mNetWorkType = SNETWORKTYPE_2G;
			break;
		case NETWORKTYPE_3G:
			mNetWorkType = SNETWORKTYPE_3G;
			break;
		case NETWORKTYPE_4G:
			mNetWorkType = SNETWORKTYPE_4G;
			break;
		case NETWORKTYPE_INVALID:
			mNetWorkType = SNETWORKTYPE_INVALID;
			break;
		case NETWORKTYPE_WAP:
			mNetWorkType = SNETWORKTYPE_WAP;
			break;
		case NETWORKTYPE_WIFI:
			mNetWorkType = SNETWORKTYPE_WIFI;
			break;
		// Any code outside the six, which getNetWorkType does not produce, falls back to the same
		// label as the invalid case.
		default:
			mNetWorkType = SNETWORKTYPE_INVALID;
			break;
		}
		return mNetWorkType;
	}

}
