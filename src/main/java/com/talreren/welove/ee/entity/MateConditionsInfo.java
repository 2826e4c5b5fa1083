/*
 * Holds a member's partner-selection criteria. These are numeric ranges for age, height, weight
 * and salary, plus coded choices for city, hometown, education, pets, belief, occupation,
 * marriage, sign, gender, photo, smoking, drinking, nation, body and children, several with a
 * display text beside the code. The constructor reads each field from the JSON key of the same
 * name. toString writes them all back in declaration order as a JSON-shaped string. getBuilder
 * hands out one empty instance, created on first use, that serves as the factory.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;
import com.talreren.sdk.entity.Entity.Builder;
import com.talreren.sdk.util.StringUtils;

public class MateConditionsInfo extends Entity implements Builder<MateConditionsInfo> {

    public String memberId;  //用户的memberId
    public int beginAge;  // 择偶标准 起始年龄
    public int endAge;
    public int beginHeight;
    public int endHeight;
    public int beginWeight;
    public int endWeight;
    public int beginSalary;
    public int endSalary;
    public int workCity;
    /**
     * Each Content string is the display text paired with the int code declared just before it.
     */
    public String workCityContent;
    public int hometown;
    public int education;
    public int ifPet;
    public String ifPetContent;
    public int belief;
    public String beliefContent;
    public int occupation;
    public int marriage;
    public String marriageContent;
    public int constellation;
    public int gender;         //爱情意向 － 喜欢的性别
    public int ifPhoto;
    public int smoking;
    public String smokingContent;
    public int drinking;
    public String drinkingContent;
    public int nation;
    public int body;
    public int wantChildren;
    public int children;
    public String childrenContent;

    /**
     * Used as the shared builder, so all its fields keep their Java defaults.
     */
    public MateConditionsInfo() {

    }

    public MateConditionsInfo(JSONObject json) {
        // A null object leaves the ints at 0 and the strings at null. A non-null object with
        // missing keys gives 0 and "".
        if (json != null) {
            memberId = json.optString("memberId");
            // Each begin/end pair is stored as received, without reordering. For example, beginAge
            // 30 and endAge 25 are kept exactly as 30 and 25.
            beginAge = json.optInt("beginAge", 0);
            endAge = json.optInt("endAge", 0);
            beginHeight = json.optInt("beginHeight", 0);
            endHeight = json.optInt("endHeight", 0);
            beginWeight = json.optInt("beginWeight", 0);
            endWeight = json.optInt("endWeight", 0);
            beginSalary = json.optInt("beginSalary", 0);
            endSalary = json.optInt("endSalary", 0);

            // -----------------------------------------------------生涯期待
            workCity = json.optInt("workCity", 0);
            // optString without a default returns "" for a missing key in org.json, so every
            // Content string is non-null after a non-null object.
            workCityContent = json.optString("workCityContent");
            hometown = json.optInt("hometown", 0);
            education = json.optInt("education", 0);
            ifPet = json.optInt("ifPet", 0);
            ifPetContent = json.optString("ifPetContent");
            belief = json.optInt("belief", 0);
            beliefContent = json.optString("beliefContent");
            occupation = json.optInt("occupation", 0);

            // -----------------------------------------------------个人信息
            marriage = json.optInt("marriage", 0);
            marriageContent = json.optString("marriageContent");
            constellation = json.optInt("constellation", 0);
            gender = json.optInt("gender", 0); // 爱情意向 － 喜欢的性别
            ifPhoto = json.optInt("ifPhoto", 0);
            smoking = json.optInt("smoking", 0);
            smokingContent = json.optString("smokingContent");
            drinking = json.optInt("drinking", 0);
            drinkingContent = json.optString("drinkingContent");
            nation = json.optInt("nation", 0);
            body = json.optInt("body", 0);
            wantChildren = json.optInt("wantChildren", 0);
            children = json.optInt("children", 0);
            childrenContent = json.optString("childrenContent");
        }
    }

    @Override
    public String toString() {
        // The 32 %s placeholders are matched by position to the 32 arguments, so a new field needs
        // both a placeholder and an argument in the same place. A missing argument makes
        // String.format throw a MissingFormatArgumentException. The ints print as plain decimals.
        // Only memberId and the seven Content strings go through StringUtils.addQuotationMarks.
        return String.format("{\"memberId\":%s, \"beginAge\":%s, \"endAge\":%s, \"beginHeight\":%s, \"endHeight\":%s, \"beginWeight\":%s, \"endWeight\":%s, \"beginSalary\":%s, "
                        + "\"endSalary\":%s, \"workCity\":%s, \"workCityContent\":%s, \"hometown\":%s, \"education\":%s, \"ifPet\":%s, \"ifPetContent\":%s, \"belief\":%s, \"beliefContent\":%s, \"occupation\":%s, "
                        + "\"marriage\":%s, \"marriageContent\":%s, \"constellation\":%s, \"gender\":%s, \"ifPhoto\":%s, \"smoking\":%s, \"smokingContent\":%s, \"drinking\":%s, \"drinkingContent\":%s, "
                        + "\"nation\":%s, \"body\":%s, \"wantChildren\":%s, \"children\":%s, \"childrenContent\":%s}",
                StringUtils.addQuotationMarks(memberId), beginAge, endAge, beginHeight, endHeight, beginWeight, endWeight, beginSalary, endSalary, workCity, StringUtils.addQuotationMarks(workCityContent),
                hometown, education, ifPet, StringUtils.addQuotationMarks(ifPetContent), belief, StringUtils.addQuotationMarks(beliefContent), occupation, marriage, StringUtils.addQuotationMarks(marriageContent),
                constellation, gender, ifPhoto, smoking, StringUtils.addQuotationMarks(smokingContent), drinking, StringUtils.addQuotationMarks(drinkingContent), nation, body, wantChildren, children,
                StringUtils.addQuotationMarks(childrenContent));
    }

    private static MateConditionsInfo mMateConditionsInfoBuilder;

    public static Builder<MateConditionsInfo> getBuilder() {
        // The instance is built once and reused for every later call; create is what gives each
        // JSON object its own MateConditionsInfo.
        if (mMateConditionsInfoBuilder == null) {

            mMateConditionsInfoBuilder = new MateConditionsInfo();

        }
        return mMateConditionsInfoBuilder;
    }

    @Override
    public MateConditionsInfo create(final JSONObject jsonObject) {
        return new MateConditionsInfo(jsonObject);
    }

}
