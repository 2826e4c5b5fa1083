/*
 * Maps app version and configuration data onto fields: download address, newest version, logo and
 * splash settings, data version stamps, forced-update version, update notes and feedback switch.
 * Every key has a fallback, so a parsed instance holds no null strings; getBuilder supplies the
 * shared instance for create(JSONObject).
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

public class Version extends Entity implements Entity.Builder<Version> {

	public String appUrl; // App下载地址
	public String androidNewestVersionNo; // 当前最新版本号
	public int logoVersion; // 标志格式版本号，对应是否出现登陆标志动画
	public String logoUrl;//闪屏图地址
	public String dataDictionaryVersionTime; // 枚举数据字典版本号
	public String freeQuestionVersionTime; // 问卷数据（免费问卷）版本号
	public String forceUpdateVersion; // 强制升级版本号
	public String updateTips; // 推荐升级提示
	public String feedBackSwitch; // 0不开启反馈 1开启反馈

	private static Version mVersionBuilder;

	public Version() {
	}

	public Version(JSONObject jsonObject) {
		if (jsonObject != null) {
			androidNewestVersionNo = jsonObject.optString("androidNewestVersionNo", "");
			appUrl = jsonObject.optString("appUrl", "");
			logoVersion = jsonObject.optInt("logoVersion", 1);
			logoUrl=jsonObject.optString("logoUrl", "");
			dataDictionaryVersionTime = jsonObject.optString("dataDictionaryVersionTime", "");
			freeQuestionVersionTime = jsonObject.optString("freeQuestionVersionTime", "");
			// Field names differ from the keys here: forceUpdateVersion comes from
			// needUpdateVersion with fallback 1.0.0, and updateTips comes from newUpdateLog.
			forceUpdateVersion = jsonObject.optString("needUpdateVersion", "1.0.0");
			updateTips = jsonObject.optString("newUpdateLog", "");
			feedBackSwitch = jsonObject.optString("feedBackSwitch", "0");
		}
	}

	public static Builder<Version> getBuilder() {
		if (mVersionBuilder == null) {
			mVersionBuilder = new Version();
		}
		return mVersionBuilder;
	}

	@Override
	public Version create(JSONObject jsonObject) {
		return new Version(jsonObject);
	}
}
