/*
 * Parses a flat object of membership flags and end times into a Serializable, cloneable entity;
 * toString renders the same four keys back as a JSON-like string. It expects the fields at the top
 * level of the given object.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;
import com.talreren.sdk.util.StringUtils;

import java.io.Serializable;

public class ServiceInfos extends Entity implements Entity.Builder<ServiceInfos>, Serializable , Cloneable {

	private static final long serialVersionUID = 4808360882691594249L;
	
	public int ifCommonVip;
	/**
	 * Both time strings start as "", so even a null json leaves them non-null for toString.
	 */
	public String commonVipEndServiceTime = "";	
	public int ifFreePrivilegeVip;
	public String FreePrivilegeVipEndServiceTime = "";
	
	public ServiceInfos() {
	}

	public ServiceInfos(JSONObject json) {
		if(json == null){
			return;
		}

		this.ifCommonVip = json.optInt("ifCommonVip", 0);
		this.commonVipEndServiceTime = json.optString("commonVipEndServiceTime", "");
		this.ifFreePrivilegeVip = json.optInt("ifFreePrivilegeVip", 0);
		// The key is matched with its capital F, exactly as spelled in the field name.
		this.FreePrivilegeVipEndServiceTime = json.optString("FreePrivilegeVipEndServiceTime", "");
	}

	@Override
	public ServiceInfos create(JSONObject jsonObject) {
		return new ServiceInfos(jsonObject);
	}

	private static ServiceInfos mBuilder;

	public static Entity.Builder<ServiceInfos> getBuilder() {
		if (mBuilder == null) {
			mBuilder = new ServiceInfos();
		}
		return mBuilder;
	}
	
	@Override
	public Object clone() {
		ServiceInfos o = null;
		try {
			o = (ServiceInfos) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
		return o;
	}
	
	@Override
	public String toString() {
		// The integers are printed with %d and the times through StringUtils.addQuotationMarks.
		return String.format(
				"{\"ifCommonVip\":%d,\"commonVipEndServiceTime\":%s,"
						+ "\"ifFreePrivilegeVip\":%d,\"FreePrivilegeVipEndServiceTime\":%s}",
				this.ifCommonVip,
				StringUtils.addQuotationMarks(commonVipEndServiceTime),
				this.ifFreePrivilegeVip,
				StringUtils.addQuotationMarks(FreePrivilegeVipEndServiceTime)); 
	}
}
