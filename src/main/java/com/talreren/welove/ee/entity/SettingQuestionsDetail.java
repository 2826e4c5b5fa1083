/*
 * Builds an ordered list of SettingSingleQuestion objects: "mateKeys" gives the names and their
 * order, and "userMateMap" holds the object for each name.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SettingQuestionsDetail extends Entity implements Entity.Builder<SettingQuestionsDetail>, Serializable , Cloneable {

	private static final long serialVersionUID = -2319752801455058490L;
	
	
	public ArrayList<SettingSingleQuestion> questions = new ArrayList<SettingSingleQuestion>();
	
	public SettingQuestionsDetail() {
	}
	
	public SettingQuestionsDetail(JSONObject json) {
		if(json != null){
			JSONArray mJSONArray = json.optJSONArray("mateKeys");
			JSONObject mJson = json.optJSONObject("userMateMap");	
			
			// 按 mateKeys 的顺序从 userMateMap 中取出每个问题
			if(mJSONArray != null){
				for(int i = 0; i < mJSONArray.length(); i++){
					String name = mJSONArray.optString(i);		
					// One entry is added per key, so the list length always equals the mateKeys
					// length. For mateKeys ["a","b"] and a userMateMap holding only "a", the
					// second entry is built from null, as is every entry when userMateMap is
					// absent.
					questions.add( new SettingSingleQuestion(mJson != null ? mJson.optJSONObject(name) : null));

				}
			}
		}		
	}
	
	
	@Override
	public SettingQuestionsDetail create(JSONObject jsonObject) {
		return new SettingQuestionsDetail(jsonObject);
	}

	private static SettingQuestionsDetail mBuilder;

	public static Entity.Builder<SettingQuestionsDetail> getBuilder() {
		if (mBuilder == null) {
			mBuilder = new SettingQuestionsDetail();
		}
		return mBuilder;
	}
	
	
}
