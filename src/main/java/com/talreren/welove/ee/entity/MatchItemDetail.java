/*
 * Holds one recommended member's card data: ids, names, company, height, age, occupation, a
 * self-introduction and the avatar address. These are parsed from a JSON object, with the avatar
 * nested under "avatarInfo". Besides the shared builder from getBuilder, the class supports
 * shallow copies through clone and renders its fields as a JSON-shaped string in toString.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.io.Serializable;
import java.util.Locale;

@SuppressWarnings({"CloneDoesntDeclareCloneNotSupportedException", "SpellCheckingInspection"})
public class MatchItemDetail extends Entity implements Entity.Builder<MatchItemDetail>, Serializable, Cloneable {
	private static final long serialVersionUID = -8198544528522665464L;
	//成员id
	public int memberId;
	//性别
	public int gender;
	//成员名字
	public String memberName; // 会员名字
	public String companyName; // 公司名字
	//是否已查看
	public int viewed;
	//昵称
	public String nickName;
	//身高
	public String height;
	//年龄
	public int age;
	//职业
	public String occupation;

	//个人简介
	public String monologue = "";
	//用户头像
	public String fullAvatar;


	public MatchItemDetail(JSONObject json) {
		if (json != null) {
			memberId = json.optInt("memberId", 0);
			gender = json.optInt("gender", 0);
			viewed = json.optInt("viewed", 0);
			nickName = json.optString("nickName", "");
			companyName = json.optString("companyName", "");
			height = json.optString("height", "");
			memberName = json.optString("memberName", "");
			JSONObject childObj = json.optJSONObject("avatarInfo");
			if (childObj != null) {
				// fullAvatar stays null when "avatarInfo" is absent or not an object.
				fullAvatar = childObj.optString("fullAvatar", "");
			}
			occupation = json.optString("occupation", "");
			// A missing age becomes 26 rather than 0. A null JSON object skips this block, so age
			// then stays 0.
			age = json.optInt("age", 26);
			monologue = json.optString("monologue", "");
		}
	}

	public MatchItemDetail() {
	}

	@Override
	public MatchItemDetail create(JSONObject jsonObject) {
		return new MatchItemDetail(jsonObject);
	}

	private static MatchItemDetail mBuilder;

	public static Entity.Builder<MatchItemDetail> getBuilder() {
		if (mBuilder == null) {
			mBuilder = new MatchItemDetail();
		}
		return mBuilder;
	}

	/**
	 * 覆写clone方法
	 */
	@Override
	public Object clone() {
		try {
			// Object.clone copies the fields one by one. The int fields are duplicated, and the
			// String fields point to the same immutable strings.
			MatchItemDetail matchItemDetail = (MatchItemDetail) super.clone();
			return matchItemDetail;
		} catch (CloneNotSupportedException e) {
			// Wraps the checked CloneNotSupportedException in an unchecked InternalError, so clone
			// can be called without a try block.
			throw new InternalError(e.toString());
		}
	}

	@Override
	public String toString() {
		// Locale.CHINA fixes how %d formats the ints. The string fields are inserted without
		// quotes, and a null field prints as null.
		return String.format(Locale.CHINA, "{\"memberId\":%d,\"gender\":%d,\"viewed\":%d," +
						"\"nickName\":%s,\"height\":%s,\"age\":%d,\"occupation\":%s,\"memberName\":%s," +
						"\"companyName\":%s,\"monologue\":%s,\"fullAvatar\":%s}",
				memberId, gender, viewed, nickName, height, age, occupation, memberName,
				companyName, monologue, fullAvatar
		);
	}
}
