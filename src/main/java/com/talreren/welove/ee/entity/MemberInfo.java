/*
 * Holds one member's profile parsed from a JSON object. Plain text and number fields are read
 * directly, and each selectable profile attribute is passed to the ChoiceOptions builder under its
 * own key. A shared empty instance returned by getBuilder acts only as the factory, and create
 * builds a fresh object for each JSON object. toString writes the fields back out as a JSON-style
 * string in a fixed key order.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;
import com.talreren.sdk.util.StringUtils;

/**
 * 会员基本信息
 */
public class MemberInfo extends Entity implements Entity.Builder<MemberInfo> {
    /**
     * These empty-string initializers only last when the no-argument constructor runs or the JSON
     * is null. The JSON constructor overwrites them, and optString also turns a missing key into
     * empty text.
     */
    public String memberId = "";
    public String nickName = "";
    public int gender;
    public String genderContent = "";
    public int age;
    /**
     * companyName has no initializer, so it stays null unless the JSON constructor runs.
     */
    public String companyName;//公司别称
    public ChoiceOptions car;
    public ChoiceOptions workcity;
    public ChoiceOptions birthday;
    public ChoiceOptions occupation;
    public ChoiceOptions drinking;
    public ChoiceOptions children;
    public ChoiceOptions house;
    public ChoiceOptions marriage;
    public ChoiceOptions education;
    public ChoiceOptions height;
    public ChoiceOptions smoking;
    public ChoiceOptions salary;
    public ChoiceOptions monologue;

    /**
     * This is not a member record; it is only the factory instance handed out by getBuilder,
     * created on first use.
     */
    private static MemberInfo mMemberInfoBuilder;

    public MemberInfo() {
    }

    /**
     * A null argument leaves every field at its initial value. A missing int key gives 0. Each
     * ChoiceOptions field receives whatever the ChoiceOptions builder returns for optJSONObject's
     * result, and that result is null when the key is absent or does not hold an object.
     */
    public MemberInfo(JSONObject pJson) {
        if (pJson != null) {
            memberId = pJson.optString("memberId");
            nickName = pJson.optString("nickName");
            age = pJson.optInt("age", 0);
            gender = pJson.optInt("gender", 0);
            genderContent = pJson.optString("genderContent");
            companyName = pJson.optString("companyName");
            car = (ChoiceOptions) ChoiceOptions.getBuilder().create(pJson.optJSONObject("car"));
            workcity = (ChoiceOptions) ChoiceOptions.getBuilder().create(pJson.optJSONObject("workcity"));
            birthday = (ChoiceOptions) ChoiceOptions.getBuilder().create(pJson.optJSONObject("birthday"));
            occupation = (ChoiceOptions) ChoiceOptions.getBuilder().create(pJson.optJSONObject("occupation"));
            drinking = (ChoiceOptions) ChoiceOptions.getBuilder().create(pJson.optJSONObject("drinking"));
            children = (ChoiceOptions) ChoiceOptions.getBuilder().create(pJson.optJSONObject("children"));
            house = (ChoiceOptions) ChoiceOptions.getBuilder().create(pJson.optJSONObject("house"));
            marriage = (ChoiceOptions) ChoiceOptions.getBuilder().create(pJson.optJSONObject("marriage"));
            education = (ChoiceOptions) ChoiceOptions.getBuilder().create(pJson.optJSONObject("education"));
            height = (ChoiceOptions) ChoiceOptions.getBuilder().create(pJson.optJSONObject("height"));
            smoking = (ChoiceOptions) ChoiceOptions.getBuilder().create(pJson.optJSONObject("smoking"));
            salary = (ChoiceOptions) ChoiceOptions.getBuilder().create(pJson.optJSONObject("salary"));
            monologue = (ChoiceOptions) ChoiceOptions.getBuilder().create(pJson.optJSONObject("monologue"));
        }
    }

    /**
     * Creates the prototype on the first call and returns that same instance afterward; callers
     * only use it through create.
     */
    public static Builder<MemberInfo> getBuilder() {
        if (mMemberInfoBuilder == null) {
            mMemberInfoBuilder = new MemberInfo();
        }
        return mMemberInfoBuilder;
    }

    @Override
    public MemberInfo create(JSONObject pJson) {
        return new MemberInfo(pJson);
    }

    @Override
    public String toString() {
        // Text fields go through StringUtils.addQuotationMarks, while age and gender are inserted
        // bare. A null ChoiceOptions field is formatted by %s as the word null, so an absent
        // attribute prints as "car":null.
        return String.format("{\"memberId\":%s, \"nickName\":%s, \"age\":%s, \"gender\":%s, \"genderContent\":%s, \"companyName\":%s, \"car\":%s, \"workcity\":%s, \"birthday\":%s, \"occupation\":%s, \"drinking\":%s, \"children\":%s, \"house\":%s, \"marriage\":%s, \"education\":%s, \"height\":%s, \"smoking\":%s, \"salary\":%s, \"monologue\":%s}",
                StringUtils.addQuotationMarks(memberId),
                StringUtils.addQuotationMarks(nickName),
                age,
                gender,
                StringUtils.addQuotationMarks(genderContent),
                StringUtils.addQuotationMarks(companyName),
                car == null ? null : car.toString(),
                workcity == null ? null : workcity.toString(),
                birthday == null ? null : birthday.toString(),
                occupation == null ? null : occupation.toString(),
                drinking == null ? null : drinking.toString(),
                children == null ? null : children.toString(),
                house == null ? null : house.toString(),
                marriage == null ? null : marriage.toString(),
                education == null ? null : education.toString(),
                height == null ? null : height.toString(),
                smoking == null ? null : smoking.toString(),
                salary == null ? null : salary.toString(),
                monologue == null ? null : monologue.toString());
    }
}
