/*
 * Describes one paired member as read from a JSON object: birthday, work city code and text,
 * default photo id, nickname, age, both member ids, a level string and a flag for the "new" label.
 * The shared empty instance from getBuilder serves as the factory, and its create parses each
 * object into a new MatchedPersons.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

/**
 * <p/>
 * 描述：当配对人是否看过自己  -  配对成功
 * 		select * from List_Member_Relation where isSayHi=1 and isObjSayHi=1 and gender=mygender;
 * <p/>
 */
public class MatchedPersons extends Entity implements Entity.Builder<MatchedPersons> {

    public String birthday;              //生日
    public int   workCity;               //工作地
    public String workCityContent;       //工作地
    public int   photoId;           //默认照片id
    public String nickName;         //昵称
    public int   age;               //年龄
    /**
     * Both member ids are kept as strings exactly as the JSON gives them.
     */
    public String objMemberId;       //配对人ID
    public String memberId;         //用户ID
    public String contactLevel;     //缘分值
    /**
     * Filled from the key "isShow", not from a key named after this field.
     */
    public int isShowNewLable;      //是否显示最新标签

    public MatchedPersons(JSONObject json){
        if (json != null) {
            // The string fields use optString without a default, so missing keys give "", while
            // the int fields fall back to the defaults given in their calls.
            birthday =json.optString("birthday");              //生日
            workCity= json.optInt("workCity", 0);               //工作地
            workCityContent =json.optString("workCityContent");       //工作地
            photoId= json.optInt("photoId", 0);           //默认照片id
            nickName =json.optString("nickName");         //昵称
            // A missing age defaults to 18. A null JSON object skips this block and leaves age at
            // 0.
            age= json.optInt("age", 18);               //年龄
            objMemberId = json.optString("objMemberId");       //配对人ID
            memberId= json.optString("memberId");         //用户ID
            contactLevel =json.optString("contactLevel");     //缘分值
            isShowNewLable =json.optInt("isShow", 0);      //是否显示最新标签
        }
    }
    public MatchedPersons() {

    }

    private static MatchedPersons mMatchedPersonsBuilder;

    /**
     * The factory instance is created on the first call and reused after that; its own fields stay
     * empty.
     */
    public static Entity.Builder<MatchedPersons> getBuilder() {
        if (mMatchedPersonsBuilder == null) {
            mMatchedPersonsBuilder = new MatchedPersons();
        }
        return mMatchedPersonsBuilder;
    }

    @Override
    public MatchedPersons create(final JSONObject jsonObject) {
        return new MatchedPersons(jsonObject);
    }
}
