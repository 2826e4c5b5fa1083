/*
 * Parses a registration question set: flags and prompt text plus a list of
 * MultipleChoiceQuestionDetail objects, one built per element of the "questions" array. Instances
 * come from the JSON constructor or from the shared builder's create; clone and toString follow
 * the same pattern as the other entities here.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;
import com.talreren.sdk.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class RegisterQuestionDetail extends Entity implements
	Entity.Builder<RegisterQuestionDetail>, Serializable , Cloneable{

	private static final long serialVersionUID = -2319752801455058490L;
	
	public String prompt;
	public int isCmpReg;
	public int isOneBack;
	public String secrect;
	public ArrayList<MultipleChoiceQuestionDetail> questions = new ArrayList<MultipleChoiceQuestionDetail>();
	
	public RegisterQuestionDetail() {
	}
	
	public RegisterQuestionDetail(JSONObject json) {
		if(json == null){
			return;
		}
		
		// 是否完整注册
		this.isCmpReg = json.optInt("isCmpReg", 0);
		
		// 提示语
		this.prompt = json.optString("prompt","");
		
		// 多次后退提示语是否弹出
		this.isOneBack = json.optInt("isOneBack", 0);
		
		this.secrect = json.optString("secrect", "");
		
		JSONArray jsonArray = json.optJSONArray("questions");
		if(jsonArray != null){
			for(int i = 0; i < jsonArray.length(); i++){
				// Unlike Questions, elements that are not objects are not skipped: optJSONObject
				// returns null for them and that null is passed to create, so the list always gets
				// one entry per array element.
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				questions.add(MultipleChoiceQuestionDetail.getBuilder().create(jsonObject));
			}
		}
	}

	@Override
	public RegisterQuestionDetail create(JSONObject jsonObject) {
		return new RegisterQuestionDetail(jsonObject);
	}

	private static RegisterQuestionDetail mBuilder;

	public static Entity.Builder<RegisterQuestionDetail> getBuilder() {
		if (mBuilder == null) {
			mBuilder = new RegisterQuestionDetail();
		}
		return mBuilder;
	}
	
	@Override
	public Object clone() {
		RegisterQuestionDetail o = null;
		try {
			o = (RegisterQuestionDetail) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
		return o;
	}
	
	@Override
	public String toString() {
		// isCmpReg is not printed; prompt and secrect go through StringUtils.addQuotationMarks,
		// and questions uses the list's own toString.
		return String.format(
				"{\"prompt\":%s, \"isOneBack\":%s, \"secrect\":%s, "
						+ "\"questions\":%s}",
				StringUtils.addQuotationMarks(prompt),
				this.isOneBack,
				StringUtils.addQuotationMarks(secrect),
				this.questions.toString());
	}
}
