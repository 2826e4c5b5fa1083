/*
 * Reads membership flags, end times and a day and hour countdown from the nested "serviceInfo"
 * object of the given JSON, rather than from its top level.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

/**
 * 服务信息
 * 
 */
public class ServiceinfoEntity extends Entity implements Entity.Builder<ServiceinfoEntity> {

	public int ifCommonVip;// 是否是普通会员
	public String commonVipEndServiceTime;//会员服务结束时间
	public int ifFreePrivilegeVip;//是否是vip
	public String freePrivilegeVipEndServiceTime;//vip服务结束时间
	public int countdownDay;
	public int countdownHour;

	public ServiceinfoEntity() {
	}

	public ServiceinfoEntity(JSONObject json) {
		if (json == null) {
			return;
		}

		// Without a "serviceInfo" object every int stays 0 and both strings stay null; with one,
		// missing strings become "" and missing ints 0.
		JSONObject obj = json.optJSONObject("serviceInfo");
		if (obj != null) {
			ifFreePrivilegeVip = obj.optInt("ifFreePrivilegeVip");
			// The key has a capital F while the field does not.
			freePrivilegeVipEndServiceTime = obj.optString("FreePrivilegeVipEndServiceTime", "");
			commonVipEndServiceTime = obj.optString("commonVipEndServiceTime", "");
			ifCommonVip = obj.optInt("ifCommonVip");
			countdownDay = obj.optInt("countdownDay");
			countdownHour = obj.optInt("countdownHour");
		}
	}

	private static ServiceinfoEntity mBuilder;

	public static Entity.Builder<ServiceinfoEntity> getBuilder() {
		if (mBuilder == null) {
			mBuilder = new ServiceinfoEntity();
		}
		return mBuilder;
	}

	@Override
	public ServiceinfoEntity create(JSONObject jsonObject) {
		return new ServiceinfoEntity(jsonObject);
	}
}
