/*
 * Gathers one match candidate's profile from a JSON object with separate nested sections.
 * "objectInfo" gives the wanted partner's age, height, house, car and education limits.
 * "matchUserInfo" gives the candidate's own basics and habits, "avatar" gives the photo address,
 * and "evaluationInfo" gives the tag lists. Each section is read only when it is present, so a
 * missing section leaves the field initializers in place. Tag options are built with
 * ChoiceOptions' shared builder, and getBuilder returns one empty instance, created on first use,
 * that acts as the factory.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * <p/>
 * 描述：配对的个人信息
 * <p/>
 */
public class MatchInfo extends Entity implements Entity.Builder<MatchInfo>, Serializable {
    
    private static final long serialVersionUID = 1L;

    /** 基本信息 **/
    public String memberId = "";
    public String nickName = "";
    public String photoId = "";
    public String age = "";
    public String birthday = "";

    /** 恋爱目录 **/
    public int drinking = 0 ; //喝酒 0未知 1从来没喝过 2偶尔喝 3经常喝
    public int smoking = 0 ; //抽烟 0 未知 1从来不抽 2偶尔抽 3经常抽
    public String genderContent = ""; //性别 － 在配对介绍的最下面显示 内容 B（男） 或 G（女）
    public int children = 0; //孩子 0 未知 1 没有 2 有


    /** 爱情意向 => 用于我是 男 或者 女 **/
    public int gender = 0; //配对对象的性别 1男 2女 0未知
    public int ageBegin = 0; //配对对象的年龄起始 没有 0
    public int ageEnd = 0;   //配对对象的年龄结束 没有 0
    public int heightBegin = 0;//配对对象的身高起始值 没有 0
    public int heightEnd = 0;  //配对对象的身高结束值 没有 0
    public int ifPet = 1; // 是否能接受宠物 1 不接受 2 和他一起接受
    public String house = "";             //购房情况
    public String car = "";              //购车情况

    public String eduBegin = "";         //最低学历要求

    /** 筛选标签：显示标签与文字描述  **/
    public ArrayList<LinkedHashMap<String,ArrayList<ChoiceOptions>>> mEvaluations = new ArrayList<LinkedHashMap<String,ArrayList<ChoiceOptions>>>();

    /** avatar节点 **/
    public String fullAvatar = ""; // 头像地址

    public MatchInfo(JSONObject matchInfoJson){
        // A null object leaves every field at its initializer, for example memberId "" and ifPet
        // 1.
        if (matchInfoJson != null) {
            // 爱情意向
            JSONObject json = matchInfoJson.optJSONObject("objectInfo");
            if(json != null){
                ageBegin = json.optInt("ageBegin", 0);
                ageEnd = json.optInt("ageEnd", 0);
                heightBegin = json.optInt("heightBegin", 0);
                heightEnd = json.optInt("heightEnd", 0);
                house = json.optString("house", "");
                car = json.optString("car", "");
                eduBegin = json.optString("eduBegin", "");
            }

            // 基本信息
            if(matchInfoJson.optJSONObject("matchUserInfo")!=null) {
                // matchUserInfo is fetched again here after the null check, so it is known to be
                // non-null in the reads below.
                JSONObject matchUserInfo_content = matchInfoJson.optJSONObject("matchUserInfo");
                birthday = matchUserInfo_content.optString("birthday", "");
                nickName = matchUserInfo_content.optString("nickName", "");
                photoId = matchUserInfo_content.optString("photoId", "");
                gender = matchUserInfo_content.optInt("gender", 0);
                genderContent = matchUserInfo_content.optString("genderContent", "");
                age = matchUserInfo_content.optString("age", "");
                memberId = matchUserInfo_content.optString("memberId", "");
                drinking = matchUserInfo_content.optInt("drinking", 0);
                smoking = matchUserInfo_content.optInt("smoking", 0);
                children = matchUserInfo_content.optInt("children", 0);
            }

            // avatar节点
            if(matchInfoJson.optJSONObject("avatar")!=null) {
                fullAvatar = matchInfoJson.optJSONObject("avatar").optString("fullAvatar", "");
            }

            // 筛选标签：显示标签与文字描述
            if (matchInfoJson.optJSONObject("evaluationInfo") != null) {
                JSONObject localJosnobject = matchInfoJson.optJSONObject("evaluationInfo");
                // The list order follows the order in which JSONObject.keys() yields the keys, not
                // necessarily the order in the JSON text.
                Iterator<String> keys = localJosnobject.keys();
                while (keys.hasNext()) {
                    // A fresh map for each key keeps every tag group in its own list element.
                    LinkedHashMap<String, ArrayList<ChoiceOptions>> localMap = new LinkedHashMap<String, ArrayList<ChoiceOptions>>();
                    String keyName = keys.next();

                    // opt returns the raw value, so both arrays and single objects can be told
                    // apart below.
                    Object localJsonArray = localJosnobject.opt(keyName);
                    ArrayList<ChoiceOptions> localChoice = new ArrayList<ChoiceOptions>();
                    // Both shapes become a list. An array of three objects gives three
                    // ChoiceOptions and a lone object gives one. Any other value, such as a string
                    // or a number, yields an empty list, but the key is still added.
                    if (localJsonArray instanceof JSONArray) {
                        for (int i = 0; i < ((JSONArray) localJsonArray).length(); i++) {
                            // optJSONObject(i) gives null for an element that is not an object,
                            // and that null is passed to create as is.
                            localChoice.add(ChoiceOptions.getBuilder().create(((JSONArray) localJsonArray).optJSONObject(i)));
                        }
                    } else if (localJsonArray instanceof JSONObject) {
                        localChoice.add(ChoiceOptions.getBuilder().create((JSONObject) localJsonArray));
                    }
                    localMap.put(keyName, localChoice);
                    mEvaluations.add(localMap);
                }
            }
        }
    }

    public MatchInfo() {//构造创建器

    }

    private static MatchInfo mMatchInfoBuilder;

    public static Entity.Builder<MatchInfo> getBuilder() {
        if (mMatchInfoBuilder == null) {
            mMatchInfoBuilder = new MatchInfo();
        }
        return mMatchInfoBuilder;
    }

    @Override
    public MatchInfo create(final JSONObject jsonObject) {
        return new MatchInfo(jsonObject);
    }

}
