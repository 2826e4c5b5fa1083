/*
 * Parses a page of recommended members: each element of "resultList" becomes a MatchItemDetail
 * through its shared builder. The update prompt, the test-group number and the count of newly
 * returned items are read alongside. noMoreData records whether the list was missing.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.util.ArrayList;

public class MatchItemDetailList extends Entity implements Entity.Builder<MatchItemDetailList> {
	public String updateMatePrompt;// String 更新匹配提示文案 个人资料或择偶标准更新完成后重新返回,否则不返回
	public int abTestType;// integer 推荐ap率方案0 测试组方案
	public int newCount;// integer 最新一次重返条数
	public boolean noMoreData = false;
	public ArrayList<MatchItemDetail> mMatchInfos = new ArrayList<MatchItemDetail>();
	
	public MatchItemDetailList(JSONObject jsonObject){
		if (jsonObject != null) {
			// optString without a default gives "" when the prompt key is absent.
			updateMatePrompt = jsonObject.optString("updateMatePrompt");
			abTestType = jsonObject.optInt("abTestType", 0);
			newCount = jsonObject.optInt("newCount", 0);
			JSONArray resultList = jsonObject.optJSONArray("resultList");
			if (resultList == null) {
				// Only an absent or non-array "resultList" sets this. An empty array leaves it
				// false and adds no items.
				noMoreData = true;
			}
			if (resultList != null && resultList.length() > 0) {
				int len = resultList.length();
				for (int i = 0; i < len; i++) {
					// Every element is passed on, including ones that are not objects. For those,
					// optJSONObject gives null and the item keeps its defaults (age 0, monologue
					// "").
					mMatchInfos.add(MatchItemDetail.getBuilder().create(resultList.optJSONObject(i)));
				}
			}
		}
	}
	
	public MatchItemDetailList() {
		super();
	}
	
	private static MatchItemDetailList mMatchItemDetailListBuilder;
	public static Entity.Builder<MatchItemDetailList> getBuilder() {
        if (mMatchItemDetailListBuilder == null) {
        	mMatchItemDetailListBuilder = new MatchItemDetailList();
        }
        return mMatchItemDetailListBuilder;
    }
	
	@Override
	public MatchItemDetailList create(JSONObject jsonObject) {
		return new MatchItemDetailList(jsonObject);
	}
}
