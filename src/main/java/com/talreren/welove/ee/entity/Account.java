/*
 * Holds the login or session result the server returns for a member, and can turn it back into
 * JSON-shaped text. The JSONObject constructor reads each field and decodes the two chat-server
 * values from Base64. It also stores the member id and cookie in ZAPreferencesHelper as a side
 * effect, and parses the nested UserInfo through that type's shared builder. A blank Account kept
 * in a static field acts as the Entity.Builder, so callers use getBuilder().create(json), and each
 * create call returns a fresh instance.
 */
package com.talreren.welove.ee.entity;

import android.graphics.Bitmap;

import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;
import com.talreren.sdk.manager.ZAPreferencesHelper;
import com.talreren.sdk.util.Base64;
import com.talreren.sdk.util.Base64DecoderException;
import com.talreren.sdk.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Account extends Entity implements Entity.Builder<Account> {
    /**
     * Blank instance created on the first getBuilder call; it is used only as the factory and
     * never holds parsed data.
     */
    private static Account mAccountBuilder;

    public String cookieName;
    public String cookieValue;
    public String memberId;
    public int loginType;
    public int infoCompleteStep ;
    public int gotoStep;
    public int fromTalrerenApp;
    public ArrayList<QuestionDetail> questionList = new ArrayList<QuestionDetail>();
    public String[] objectQuestionType;
    public String needAnswerAnswerIds;
    /**
     * Starts as an empty UserInfo, so a response without a userInfo key still leaves an object
     * here for toString and callers.
     */
    public UserInfo userInfo = new UserInfo();
    public int gender;//性别
    public int talrerenPrize = 0;// 珍爱红包
    public String companyName;
    public int randomInt;
    public String openfireIP;
    public String openfirePort;
    /**
     * Base64 text exactly as received; toString prints these instead of the decoded values.
     */
    private String Base_openfireIP;
    private String Base_openfirePort;
    public boolean ofUserIsExist;//openfire用户是否存在
    public HashMap<String, Bitmap> mCropMap = new HashMap<String, Bitmap>();
    public int registerType;//注册类型
    public MateConditionsInfo mateConditionsInfo;

    public Account() {
    }

    public Account(JSONObject response) {
        if (response != null) {
            // Defaults to 1 when the key is missing or not numeric.
            loginType = response.optInt("loginType", 1);
            // The server sends a numeric flag, and only the value 1 becomes true.
            ofUserIsExist = response.optInt("ofUserIsExist", 0) == 1;
            try {
                Base_openfireIP = response.optString("openfireIP");
                Base_openfirePort = response.optString("openfirePort");
                // Each value is Base64-decoded and the bytes are read as UTF-32. If a decode
                // throws, the exception is only printed, the remaining assignments in this block
                // are skipped (registerType then stays 0), and parsing carries on below.
                openfireIP = new String(Base64.decode(Base_openfireIP), "utf-32");
                openfirePort = new String(Base64.decode(Base_openfirePort), "utf-32");
                registerType = response.optInt("isCmpReg");

            } catch (Base64DecoderException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // The cookie, member id and infoCompleteStep are read only when both memberId and
            // cookieValue are present. In that case they are also written to ZAPreferencesHelper,
            // so parsing such a response changes the stored session.
            if (response.has("memberId") && response.has("cookieValue")) {
                cookieName = response.optString("cookieName", "");
                cookieValue = response.optString("cookieValue", "");
                memberId = response.optString("memberId", "");
                ZAPreferencesHelper.setMemberId(memberId);
                ZAPreferencesHelper.setCookie(cookieName, cookieValue);
                infoCompleteStep = response.optInt("infoCompleteStep", 0);
            }
            // Gender stays 0 when the key is absent; -1 appears only when the key exists but its
            // value is not numeric.
            if(response.has("gender")){
                gender = response.optInt("gender",-1);
            }
            if (response.has("companyName")){
                companyName = response.optString("companyName");
            }
            if (response.has("randomInt")){
                randomInt = response.optInt("randomInt");
            }

            if (response.has("gotoStep")) {
                gotoStep = response.optInt("gotoStep", 1);
            }

            if (response.has("fromTalrerenApp")) {
                fromTalrerenApp = response.optInt("fromTalrerenApp", 0);
            }
            if (response.has("needAnswerAnswerIds")) {
                needAnswerAnswerIds = response.optString("needAnswerAnswerIds");
            }
            if (response.has("objectQuestionType")) {
                // Splits on commas, so "1,3" becomes {"1","3"}; an empty value gives a one-element
                // array holding "".
                objectQuestionType = response.optString("objectQuestionType", "").split(",");
            }

            if (response.has("userInfo")) {
                // Replaces the default UserInfo only when the key exists, using UserInfo's shared
                // builder.
                userInfo = UserInfo.getBuilder().create(response.optJSONObject("userInfo"));
            }

        }
    }

    /**
     * Returns the same blank Account on every call after the first.
     */
    public static Builder<Account> getBuilder() {
        if (mAccountBuilder == null) {
            mAccountBuilder = new Account();
        }

        return mAccountBuilder;
    }


    @Override
    public Account create(JSONObject response) {
        return new Account(response);
    }


    @Override
    public String toString() {
        // Joins objectQuestionType back into comma-separated text and trims the trailing comma, so
        // {"1","3"} becomes "1,3".
        String _objectQuestionType = "";
        if (objectQuestionType != null && objectQuestionType.length > 0) {
            for (String type : objectQuestionType) {
                _objectQuestionType = _objectQuestionType + type + ",";
            }
            _objectQuestionType = _objectQuestionType.substring(0,
                    _objectQuestionType.length() - 1);
        }

        // String fields go through StringUtils.addQuotationMarks, while userInfo and questionList
        // use their own toString. The openfire values are printed in their Base64 form, with each
        // newline turned into the two characters \n so the output stays on one line.
        return String.format(Locale.getDefault(),
                "{\"gender\":%s,\"userInfo\":%s, \"cookieName\":%s,\"cookieValue\":%s, \"memberId\":%s,\"companyName\":%s, \"randomInt\":%d,\"loginType\":%d, \"infoCompleteStep\":%d,\"gotoStep\":%s, \"fromTalrerenApp\":%s, \"objectQuestionType\":%s,\"questionList\":%s, \"needAnswerAnswerIds\":%s,\"openfireIP\":%s, \"openfirePort\":%s,\"ofUserIsExist\":%d}",
                gender,
                userInfo == null ? null : userInfo.toString(),
                StringUtils.addQuotationMarks(cookieName),
                StringUtils.addQuotationMarks(cookieValue),
                StringUtils.addQuotationMarks(memberId),
                StringUtils.addQuotationMarks(companyName),
                randomInt,
                loginType,
                infoCompleteStep,
                gotoStep,
                fromTalrerenApp,
                objectQuestionType == null ? null : StringUtils.addQuotationMarks(_objectQuestionType),
                questionList != null ? questionList.toString() : null,
                StringUtils.addQuotationMarks(needAnswerAnswerIds),
                Base_openfireIP == null ? null : StringUtils.addQuotationMarks(Base_openfireIP.replace("\n", "\\n")),
                Base_openfirePort == null ? null : StringUtils.addQuotationMarks(Base_openfirePort.replace("\n", "\\n")),
                ofUserIsExist?1:0);
    }
}
