/*
 * Carries three integers from a registration question answer, each defaulting to 0 when its key is
 * missing or json is null, and prints them in toString as a JSON-like object. New instances come
 * from the JSON constructor or from create on the shared empty instance returned by getBuilder().
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

/**
 * 注册问题回答信息
 */
public class RegisterQuestionAnswerDetail extends Entity implements
		Entity.Builder<RegisterQuestionAnswerDetail> {
	
	public int isModified;//是否修改过答案
	public int questionId;//问题ID
	public int questionsStep;

	public RegisterQuestionAnswerDetail() {
	}
	
	public RegisterQuestionAnswerDetail(JSONObject json) {
		if (json == null) {
			return;
		}
		this.isModified = json.optInt("isModified", 0);
		this.questionId = json.optInt("questionId", 0);
		this.questionsStep = json.optInt("questionsStep", 0);
	}
	
	private static RegisterQuestionAnswerDetail registerQuestionAnswerDetail;

	public static Entity.Builder<RegisterQuestionAnswerDetail> getBuilder() {
		if (registerQuestionAnswerDetail == null) {
			registerQuestionAnswerDetail = new RegisterQuestionAnswerDetail();
		}
		return registerQuestionAnswerDetail;
	}
	
	@Override
	public RegisterQuestionAnswerDetail create(JSONObject jsonObject) {
		return new RegisterQuestionAnswerDetail(jsonObject);
	}
	

	@Override
	public String toString() {
		return String.format("{\"isModified\":%d, \"questionId\":%d, \"questionsStep\":%d}",
				this.isModified, this.questionId, this.questionsStep);
	}
}
