package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.io.Serializable;

/**
 * 用户完成注册信息详情，其中包含新的需要引导的情况信息
 */
public class RegisterComplete extends Entity implements Entity.Builder<RegisterComplete>, Serializable {
	private static final long serialVersionUID = 1L;
	public int talrerenPrize;//该用户是否能获得奖励
	public int gotoStep;//完成注册后需要跳转的页面
	public String moduleGuideWord;//动态提醒语

	public RegisterComplete() {
	}

	/**
	 * A null json leaves gotoStep 0, while an object without gotoStep gives 3. moduleGuideWord
	 * stays null unless its key is present. talrerenPrize is 0 whether the key is absent or null
	 * json is passed.
	 */
	public RegisterComplete(JSONObject jObject) {
		if (jObject != null) {
			this.gotoStep = jObject.optInt("gotoStep", 3);
			if (jObject.has("moduleGuideWord")) {
				this.moduleGuideWord = jObject.optString("moduleGuideWord", "");
			}
			if (jObject.has("talrerenPrize")) {
				this.talrerenPrize = jObject.optInt("talrerenPrize", 0);
			}
		}
	}

	private static RegisterComplete mBuilder;

	public static Entity.Builder<RegisterComplete> getBuilder() {
		if (mBuilder == null) {
			mBuilder = new RegisterComplete();
		}
		return mBuilder;
	}

	@Override
	public RegisterComplete create(JSONObject jsonObject) {
		return new RegisterComplete(jsonObject);
	}
}
