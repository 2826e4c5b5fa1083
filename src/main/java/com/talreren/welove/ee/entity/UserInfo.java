/*
 * Builds a full user profile from one JSON object: member data, an interface switch block,
 * question details, interests, values, photos, requirement questions and ten registration answers,
 * each parsed by its own type's shared builder. Collections start empty and gain entries only from
 * keys that are present, so they are never null after construction. toString writes the parsed
 * state back as JSON-like text under the original key names, with ArrayListToMap flattening the
 * interest and value lists. getBuilder gives the shared instance through which create(JSONObject)
 * makes new profiles.
 */
package com.talreren.welove.ee.entity;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talreren.sdk.entity.Entity;
import com.talreren.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

public class UserInfo extends Entity implements Entity.Builder<UserInfo> {

    private static UserInfo mUserInfoBuilder;

    public int hasGreet = 0; // 0,未打招呼 1,打过招呼
    /**
     * Starts as an empty MemberInfo so it is non-null even when memberInfo is absent from the
     * JSON.
     */
    public MemberInfo memberInfo = new MemberInfo(); // 用户基本信息
    /**
     * Each element is a one-entry map from a single interestInfo key to its parsed options;
     * ArrayListToMap relies on every map having at least one key.
     */
    public ArrayList<LinkedHashMap<String, ArrayList<ChoiceOptions>>> mInterestInfo =
        new ArrayList<LinkedHashMap<String, ArrayList<ChoiceOptions>>>(); // 兴趣爱好
    public ArrayList<LinkedHashMap<String, ArrayList<ChoiceOptions>>> mEvaluationInfo =
        new ArrayList<LinkedHashMap<String, ArrayList<ChoiceOptions>>>(); // 价值观
    public int loveLevel;// 推荐等级， 0为未使用，1-9使用过
    public String indexLevel;// 首页优化等级
    public ServiceInfos serviceInfos; // 接口开关
    public String detailsShow;

    public RegisterQuestionAnswerDetail workcityAnswerDetail; // workcity
    public RegisterQuestionAnswerDetail occupationAnswerDetail; // 行业
    public RegisterQuestionAnswerDetail heightAnswerDetail; // 身高
    public RegisterQuestionAnswerDetail drinkingAnswerDetail; // 喝酒
    public RegisterQuestionAnswerDetail smokingAnswerDetail; // 吸烟
    public RegisterQuestionAnswerDetail childrenAnswerDetail; // 生育
    public RegisterQuestionAnswerDetail monologueAnswerDetail; // 独白
    public RegisterQuestionAnswerDetail salaryAnswerDetail; // 收入
    public RegisterQuestionAnswerDetail marriageAnswerDetail; // 婚否
    public RegisterQuestionAnswerDetail educationAnswerDetail; // 学历
    public ArrayList<QuestionDetail> mQuestionDetail = new ArrayList<QuestionDetail>();// 问卷详情集合
    public ArrayList<Question> questions = new ArrayList<Question>(); // 征友要求
    public ArrayList<UserPhoto> mPhotos = new ArrayList<UserPhoto>(); // 头像集合

    public UserInfo() {
    }

    /**
     * jsonObject is used at once without a null check, so callers must pass a non-null object;
     * absent keys leave the matching fields at their initial values.
     */
    public UserInfo(JSONObject jsonObject) {
        if (jsonObject.has("memberInfo")) {
            // memberInfo存在则解析，不存在不解析
            memberInfo = (MemberInfo) MemberInfo.getBuilder().create(jsonObject.optJSONObject("memberInfo"));
        }
        hasGreet = jsonObject.optInt("hasGreet", 0);
        // No fallback is given, so a missing loveLevel reads as 0, the value the field's comment
        // marks as not used.
        loveLevel = jsonObject.optInt("loveLevel");
        indexLevel = jsonObject.optString("indexLevel", "0000");
        detailsShow = jsonObject.optString("detailsShow", "");
        // 接口开关
        if (jsonObject.optJSONObject("serviceInfo") != null) {
            serviceInfos = (ServiceInfos) ServiceInfos.getBuilder().create(jsonObject.optJSONObject("serviceInfo"));
        }
        // 问卷详情
        if (jsonObject.optJSONArray("questionList") != null) {
            JSONArray questionDetails = jsonObject.optJSONArray("questionList");
            for (int i = 0; i < questionDetails.length(); i++) {
                JSONObject questionDetail = questionDetails.optJSONObject(i);
                // optJSONObject returns null for non-object entries, and these are skipped, so the
                // list holds only parsed objects.
                if (questionDetail != null) {
                    mQuestionDetail.add(QuestionDetail.getBuilder().create(questionDetail));
                }
            }
        }
        // 兴趣爱好
        if (jsonObject.optJSONObject("interestInfo") != null) {
            JSONObject localJosnobject = jsonObject.optJSONObject("interestInfo");
            // Keys are taken in the order keys() yields them, and each key becomes its own
            // one-entry map appended to mInterestInfo.
            Iterator<String> keys = localJosnobject.keys();
            while (keys.hasNext()) {
                LinkedHashMap<String, ArrayList<ChoiceOptions>> localMap =
                    new LinkedHashMap<String, ArrayList<ChoiceOptions>>();
                String keyName = keys.next();
                Object localJsonArray = localJosnobject.opt(keyName);
                ArrayList<ChoiceOptions> localChoice = new ArrayList<ChoiceOptions>();
                // An array value gives one option per element, a single object gives a one-element
                // list, and any other value, such as a string or number, gives an empty list that
                // is still stored under its key.
                if (localJsonArray instanceof JSONArray) {
                    for (int i = 0; i < ((JSONArray) localJsonArray).length(); i++) {
                        localChoice.add(ChoiceOptions.getBuilder()
                            .create(((JSONArray) localJsonArray).optJSONObject(i)));
                    }
                } else if (localJsonArray instanceof JSONObject) {
                    localChoice.add(ChoiceOptions.getBuilder().create((JSONObject) localJsonArray));
                }
                localMap.put(keyName, localChoice);
                mInterestInfo.add(localMap);
            }
        }
        // 价值观
        if (jsonObject.optJSONObject("evaluationInfo") != null) {
            // Only pre-sizes the list for six entries; it does not limit how many get added.
            mEvaluationInfo.ensureCapacity(6);
            JSONObject localJosnobject = jsonObject.optJSONObject("evaluationInfo");
            Iterator<String> keys = localJosnobject.keys();
            // Entries are first collected here and then copied into mEvaluationInfo in the same
            // order.
            ArrayList<LinkedHashMap<String, ArrayList<ChoiceOptions>>> localList =
                new ArrayList<LinkedHashMap<String, ArrayList<ChoiceOptions>>>();
            while (keys.hasNext()) {
                LinkedHashMap<String, ArrayList<ChoiceOptions>> localMap =
                    new LinkedHashMap<String, ArrayList<ChoiceOptions>>();
                String keyName = keys.next();
                Object localJsonArray = localJosnobject.opt(keyName);
                ArrayList<ChoiceOptions> localChoice = new ArrayList<ChoiceOptions>();
                if (localJsonArray instanceof JSONArray) {
                    for (int i = 0; i < ((JSONArray) localJsonArray).length(); i++) {
                        localChoice.add(ChoiceOptions.getBuilder()
                            .create(((JSONArray) localJsonArray).optJSONObject(i)));
                    }
                } else if (localJsonArray instanceof JSONObject) {
                    localChoice.add(ChoiceOptions.getBuilder().create((JSONObject) localJsonArray));
                }
                localMap.put(keyName, localChoice);
                localList.add(localMap);
            }
            // Every branch, default included, adds localList.get(i), so mEvaluationInfo ends up
            // matching localList: with three keys, i = 0, 1, 2 append entries 0, 1 and 2.
            for (int i = 0; i < localList.size(); i++) {
                switch (i) {
                    case 0:
                        mEvaluationInfo.add(localList.get(0));
                        break;
                    case 1:
                        mEvaluationInfo.add(localList.get(1));
                        break;
                    case 2:
                        mEvaluationInfo.add(localList.get(2));
                        break;
                    case 3:
                        mEvaluationInfo.add(localList.get(3));
                        break;
                    case 4:
                        mEvaluationInfo.add(localList.get(4));
                        break;
                    case 5:
                        mEvaluationInfo.add(localList.get(5));
                        break;
                    default:
                        mEvaluationInfo.add(localList.get(i));
                        break;
                }
            }
        }

        // 照片
        if (jsonObject.optJSONArray("avatarInfos") != null) {
            JSONArray photoInfos = jsonObject.optJSONArray("avatarInfos");
            for (int i = 0; i < photoInfos.length(); i++) {
                JSONObject photoJson = photoInfos.optJSONObject(i);
                // As with questionList, non-object elements are skipped.
                if (photoJson != null) {
                    mPhotos.add(UserPhoto.getBuilder().create(photoJson));
                }
            }
        }
        // 豆腐块
        if (jsonObject.optJSONArray("tofuInfo") != null) {
            // tofuInfo items are parsed as Question objects into questions, which toString writes
            // back under the tofuInfo key.
            JSONArray tofuInfos = jsonObject.optJSONArray("tofuInfo");
            for (int i = 0; i < tofuInfos.length(); i++) {
                JSONObject questionJson = tofuInfos.optJSONObject(i);
                if (questionJson != null) {
                    this.questions.add(Question.getBuilder().create(questionJson));
                }
            }
        }
        // questionInfo
        if (jsonObject.optJSONObject("questionInfo") != null) {
            JSONObject data = jsonObject.optJSONObject("questionInfo");
            // Once questionInfo exists all ten answer fields are set, each from its own sub-key,
            // and a missing sub-key hands null to the builder; without questionInfo all ten stay
            // null.
            workcityAnswerDetail = (RegisterQuestionAnswerDetail) RegisterQuestionAnswerDetail.getBuilder()
                .create(data.optJSONObject("workcity"));
            occupationAnswerDetail = (RegisterQuestionAnswerDetail) RegisterQuestionAnswerDetail.getBuilder()
                .create(data.optJSONObject("occupation"));
            heightAnswerDetail = (RegisterQuestionAnswerDetail) RegisterQuestionAnswerDetail.getBuilder()
                .create(data.optJSONObject("height"));
            drinkingAnswerDetail = (RegisterQuestionAnswerDetail) RegisterQuestionAnswerDetail.getBuilder()
                .create(data.optJSONObject("drinking"));
            smokingAnswerDetail = (RegisterQuestionAnswerDetail) RegisterQuestionAnswerDetail.getBuilder()
                .create(data.optJSONObject("smoking"));
            childrenAnswerDetail = (RegisterQuestionAnswerDetail) RegisterQuestionAnswerDetail.getBuilder()
                .create(data.optJSONObject("children"));
            monologueAnswerDetail = (RegisterQuestionAnswerDetail) RegisterQuestionAnswerDetail.getBuilder()
                .create(data.optJSONObject("monologue"));
            salaryAnswerDetail = (RegisterQuestionAnswerDetail) RegisterQuestionAnswerDetail.getBuilder()
                .create(data.optJSONObject("salary"));
            marriageAnswerDetail = (RegisterQuestionAnswerDetail) RegisterQuestionAnswerDetail.getBuilder()
                .create(data.optJSONObject("marriage"));
            educationAnswerDetail = (RegisterQuestionAnswerDetail) RegisterQuestionAnswerDetail.getBuilder()
                .create(data.optJSONObject("education"));

        }
    }

    /**
     * Lazily made shared instance that only serves as the factory for create.
     */
    public static Builder<UserInfo> getBuilder() {
        if (mUserInfoBuilder == null) {
            mUserInfoBuilder = new UserInfo();
        }
        return mUserInfoBuilder;
    }

    @Override
    public UserInfo create(JSONObject jsonObject) {
        return new UserInfo(jsonObject);
    }

    @Override
    public String toString() {
        // Null arguments print as null through %s, so absent parts appear as JSON null, and the
        // ten answer details print by their own toString. loveLevel is the only %d argument and is
        // formatted with the default locale.
        return String
            .format(
                Locale.getDefault(),
                "{\"hasGreet\":%s,"
                    + "\"memberInfo\":%s, "
                    + "\"interestInfo\":%s,"
                    + "\"evaluationInfo\":%s, "
                    + "\"serviceInfo\":%s,"
                    + "\"loveLevel\":%d, "
                    + "\"indexLevel\":%s,"
                    + "\"tofuInfo\":%s, "
                    + "\"questionInfo\":{"
                    + "\"workcity\":%s,"
                    + "\"occupation\":%s,"
                    + "\"height\":%s,"
                    + "\"drinking\":%s,"
                    + "\"smoking\":%s,"
                    + "\"children\":%s,"
                    + "\"monologue\":%s,"
                    + "\"salary\":%s,"
                    + "\"marriage\":%s,"
                    + "\"education\":%s},"
                    + "\"avatarInfos\":%s, "
                    + "\"questionList\":%s}",
                hasGreet,
                memberInfo == null ? null : memberInfo.toString(),
                ArrayListToMap(mInterestInfo),
                ArrayListToMap(mEvaluationInfo),
                serviceInfos == null ? null : serviceInfos.toString(),
                loveLevel,
                StringUtils.addQuotationMarks(indexLevel),
                questions == null ? null : questions.toString(),
                workcityAnswerDetail,
                occupationAnswerDetail,
                heightAnswerDetail,
                drinkingAnswerDetail,
                smokingAnswerDetail,
                childrenAnswerDetail,
                monologueAnswerDetail,
                salaryAnswerDetail,
                marriageAnswerDetail,
                educationAnswerDetail,
                mPhotos == null ? null : mPhotos.toString(),
                mQuestionDetail != null ? mQuestionDetail.toString() : null);
    }

    /**
     * Joins the one-entry maps into one object text, e.g. maps {a=[x]} and {b=[y]} give
     * {"a":[x],"b":[y]}, each list printing by its toString. Only the first key of each map is
     * read.
     */
    private String ArrayListToMap(ArrayList<LinkedHashMap<String, ArrayList<ChoiceOptions>>> array) {
        String s;
        if (array == null) {
            s = null;
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("{");
            for (LinkedHashMap<String, ArrayList<ChoiceOptions>> map : array) {
                Set<String> set = map.keySet();
                String key = set.iterator().next();
                stringBuffer.append("\"" + key + "\":" + map.get(key).toString() + ",");
            }

            // A buffer holding just "{" means the list was empty, so null is returned in place of
            // "{}"; otherwise the trailing comma is cut and the closing brace added.
            if (stringBuffer.toString().length() > 1) {
                s = stringBuffer.substring(0, stringBuffer.length() - 1) + "}";
            } else {
                s = null;
            }
        }
        return s;
    }
}
