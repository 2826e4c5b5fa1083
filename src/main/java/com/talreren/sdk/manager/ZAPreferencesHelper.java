/*
 * Persists the member id and one server cookie in the private "member_info" SharedPreferences,
 * reached through the context held by ZAApplicationContext, so setContext there must run before
 * any method here. The member id is also cached in a static field; reads prefer that cache, then
 * ZAApplicationContext's value, then the stored one. The stored cookie is pushed into the shared
 * HttpClient on demand.
 */
package com.talreren.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.StringUtils;

/**
 * sp数据管理类
 * 
 */
public class ZAPreferencesHelper {

	private static final String MEMBERINFO = "member_info";
	/** 用户memberId */
	private static final String MEMBERID = "memberId";
	/** 缓存的memberId */
	private static String mMemberId = "";
	/** 服务器返回的cookie名 */
	private static final String COOKIENAME = "cookie_name";
	/** 服务器返回的cookie值 */
	private static final String COOKIEVALUE = "cookie_value";
	
	public static Context getContext() {
		return ZAApplicationContext.getContext();
	}

	public static SharedPreferences getSharedPreferences(String name) {
		return getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void setMemberId(String memberid){
		SharedPreferences sp = getSharedPreferences(MEMBERINFO);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(MEMBERID, memberid);
		editor.commit();
		// The cache is updated whatever commit returns, so later reads in this process see this
		// value.
		mMemberId = memberid;
	}
	
	/**
	 * 获取memberId，优先使用ZAApplicationContext中的值，否则从sharePreferences中读取
	 * @return
	 */
	public static String getMemberId() {
		SharedPreferences sp = getSharedPreferences(MEMBERINFO);
		// Once a non-empty id is found it stays cached, so later changes to ZAApplicationContext's
		// id are not picked up here.
		if(StringUtils.isEmpty(mMemberId)){
			mMemberId = !StringUtils.isEmpty(ZAApplicationContext.getMemberId())?ZAApplicationContext.getMemberId():sp.getString(MEMBERID, "");
		}
		return mMemberId;
	}

	/**
	 * 将cookie保存在sp中
	 */
	public static void setCookie(String name, String value) {
		SharedPreferences sp = getSharedPreferences(MEMBERINFO);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(COOKIENAME, name);
		editor.putString(COOKIEVALUE, value);
		editor.commit();
	}
	
	/**
	 * 获取sharePreferences中的cookie值存入HttpClient中
	 */
	public static void getCookie() {
		SharedPreferences sp = getSharedPreferences(MEMBERINFO);
		// Missing entries are passed as empty strings, and this call creates the HttpClient if
		// none exists yet.
		ZAApplicationContext.addCookie(sp.getString(COOKIENAME, ""),sp.getString(COOKIEVALUE, ""));
	}

}
