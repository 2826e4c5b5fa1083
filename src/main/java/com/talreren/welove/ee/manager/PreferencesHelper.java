/*
 * Stores app and user settings in private SharedPreferences files, opening each file by name
 * through the context that ZAApplicationContext returns. Global values live in the file named
 * "version": dictionary versions, update timestamps, selected question ids and the feedback
 * switch. Per-member values live in a file named by ZAPreferencesHelper.getMemberId(), so they
 * follow whatever id that returns at call time: push settings, the first-login flag, height, age,
 * city, per-step question start times and the user feedback switch. Login, device-info, app-state
 * and sex values each use their own fixed file. Every setter writes with commit(), which persists
 * synchronously before returning, and every getter supplies a default for an absent key.
 */
package com.talreren.welove.ee.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.talreren.sdk.manager.ZAPreferencesHelper;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.StringUtils;
import com.talreren.welove.ee.R;

import java.io.File;

/**
 * SharedPreferences工具类</br>
 * 主要用于保存各类缓存中的数据
 *
 */
public class PreferencesHelper {

    // 版本号对应文件名
    private static final String VERSION = "version";

    /**
     * Names the file that holds only the match first-login flag, kept apart from the per-member
     * first-login flag.
     */
    private static final String FIRST_LOGIN = "first_login";

    private static final String COMMIT_DEVICE_INFO = "commit_device_info";

    /**
     * Names the file that removeMemberInfo empties; no other method here reads or writes it.
     */
    private static final String MEMBERINFO = "member_info";

    /**
     * USERSEX is the file and SEX the key for the sex value, which is stored globally, not per
     * member.
     */
    private static final String USERSEX = "usersex";

    private static final String SEX = "sex";

    /******* 保存version，needUpdateVersion ******/
    private static final String VERSION_LATEST_UPDATE_TIME = "version_latest_update_time";
    /**
     * Each of these timestamp keys stores a long in the version file and reads back 0 when absent.
     */
    private static final String ANSWERDICTIONARY_LATEST_UPDATE_TIME = "answer_dictionary_latest_update_time";
    private static final String QUESTION_LATEST_UPDATE_TIME = "question_latest_update_time";
    private static final String QUESTION_FOR_SELECT = "question_for_select";
    private static final String NEEDUPDATEVERSION = "needUpdateVersion";

    /** 推送设置 */
    private static final String PUSH_SETTING_ONOFF = "push_setting_onoff"; // 推送信息的开关
    private static final String PUSH_SETTING_TIME_BEGIN = "push_setting_time_begin"; // 推送信息的时间范围 8:00-23:00
    private static final String PUSH_SETTING_TIME_END = "push_setting_time_end";

    /** 账户对应的文件名 */
    private static final String AUTO_LOGIN_VALUE = "auto_login_value";
    /**
     * Key for the encoded account pair, stored in the file named by AUTO_LOGIN_VALUE, which is
     * also the auto-login flag's key.
     */
    private static final String AUTO_ACCOUNT = "auto_account";
    private static final String FIRST_LOGIN_VALUE = "first_login_value";
    private static final String FIRST_LOGIN_MATCH = "first_login_match";
    private static final String COMMIT_DEVICE_INFO_VALUE = "commit_device_info_value";

    /**
     * 保存当前Fragment Tag的文件名
     */
    private static final String APP_STATE = "app_state";

    private static final String BACKKEY_FRAGMENT_TAG = "backkey_fragment_tag";

    private static final String MYHEIGHT = "my_height";

    private static final String MYAGE = "my_age";

    private static final String MYCITY = "my_city";

    /**
     * Prefix for per-step keys: step 3 gives the key "start_time_3".
     */
    private static final String QUESTIONSTARTTIME = "start_time_";

    /**
     * FEEDBACK_SWITCH is global in the version file with default "0", while USER_FEEDBACK_SWITCH
     * is per member with default "1".
     */
    private static final String FEEDBACK_SWITCH = "feedback_switch";

    private static final String USER_FEEDBACK_SWITCH = "user_feedback_switch";

    public static Context getContext() {
        return ZAApplicationContext.getContext();
    }

    /**
     * Opens any file by the given name in MODE_PRIVATE; despite the parameter name, callers pass
     * fixed file names and member ids.
     */
    public static SharedPreferences getSharedPreferences(String version) {
        return getContext().getSharedPreferences(version, Context.MODE_PRIVATE);
    }

    public static String getDicVersion(String dicName) {
        SharedPreferences sp = getSharedPreferences(VERSION);
        // Each dictionary has its own key, and a dictionary with no stored value falls back to the
        // data_dictionary_version string resource.
        return sp.getString(dicName, getContext().getString(R.string.data_dictionary_version));
    }

    public static void setDicVersion(String dicName, String version) {
        SharedPreferences.Editor editor = getSharedPreferences(VERSION).edit();
        editor.putString(dicName, version);
        editor.commit();
    }

    public static long getVersionLatestUpdateTime() {
        return getSharedPreferences(VERSION).getLong(VERSION_LATEST_UPDATE_TIME, 0L);
    }

    public static String getNeedUpdateVersion() {
        // Returns "1.0.0" when no value has been stored.
        return getSharedPreferences(VERSION).getString(NEEDUPDATEVERSION, "1.0.0");
    }

    public static void setNeedUpdateVersion(String needUpdateVersion) {
        SharedPreferences.Editor editor = getSharedPreferences(VERSION).edit();
        editor.putString(NEEDUPDATEVERSION, needUpdateVersion);
        editor.commit();
    }

    public static void setVersionLatestUpdateTime(long latest) {
        SharedPreferences.Editor editor = getSharedPreferences(VERSION).edit();
        editor.putLong(VERSION_LATEST_UPDATE_TIME, latest);
        editor.commit();
    }

    public static void setAnswerDictionaryLatestUpdateTime(long freeQuestionVersionTime) {
        SharedPreferences.Editor editor = getSharedPreferences(VERSION).edit();
        editor.putLong(ANSWERDICTIONARY_LATEST_UPDATE_TIME, freeQuestionVersionTime);
        editor.commit();
    }

    public static long getAnswerDictionaryLatestUpdateTime() {
        return getSharedPreferences(VERSION).getLong(ANSWERDICTIONARY_LATEST_UPDATE_TIME, 0L);
    }

    public static void setQuestionLatestUpdateTime(long latest) {
        SharedPreferences.Editor editor = getSharedPreferences(VERSION).edit();
        editor.putLong(QUESTION_LATEST_UPDATE_TIME, latest);
        editor.commit();
    }

    public static long getQuestionLatestUpdateTime() {
        return getSharedPreferences(VERSION).getLong(QUESTION_LATEST_UPDATE_TIME, 0L);
    }

    public static void setQuestionForSelect(String freeQuestionIds) {
        SharedPreferences.Editor editor = getSharedPreferences(VERSION).edit();
        editor.putString(QUESTION_FOR_SELECT, freeQuestionIds);
        editor.commit();
    }

    public static String getQuestionForSelect() {
        return getSharedPreferences(VERSION).getString(QUESTION_FOR_SELECT, "");
    }

    public static boolean getPushOnOff() {
        // Push is on by default, and the time window reads 8 to 23 when the member file has no
        // values.
        return getSharedPreferences(ZAPreferencesHelper.getMemberId()).getBoolean(PUSH_SETTING_ONOFF, true);
    }

    public static int getPushTimeBegin() {
        return getSharedPreferences(ZAPreferencesHelper.getMemberId()).getInt(PUSH_SETTING_TIME_BEGIN, 8);
    }

    public static int getPushTimeEnd() {
        return getSharedPreferences(ZAPreferencesHelper.getMemberId()).getInt(PUSH_SETTING_TIME_END, 23);
    }

    public static void setPushOnOff(boolean onoff) {
        SharedPreferences.Editor editor = getSharedPreferences(ZAPreferencesHelper.getMemberId()).edit();
        editor.putBoolean(PUSH_SETTING_ONOFF, onoff);
        editor.commit();
    }

    public static void setPushTimeBegin(int startTime) {
        SharedPreferences.Editor editor = getSharedPreferences(ZAPreferencesHelper.getMemberId()).edit();
        editor.putInt(PUSH_SETTING_TIME_BEGIN, startTime);
        editor.commit();
    }

    public static void setPushTimeEnd(int endTime) {
        SharedPreferences.Editor editor = getSharedPreferences(ZAPreferencesHelper.getMemberId()).edit();
        editor.putInt(PUSH_SETTING_TIME_END, endTime);
        editor.commit();
    }

    /**
     * AUTO_LOGIN_VALUE serves as both the file name and the key.
     */
    public static void setAutoLogin(boolean isAutoLogin) {
        SharedPreferences.Editor editor = getSharedPreferences(AUTO_LOGIN_VALUE).edit();
        editor.putBoolean(AUTO_LOGIN_VALUE, isAutoLogin);
        editor.commit();
    }

    public static boolean isAutoLogin() {
        return getSharedPreferences(AUTO_LOGIN_VALUE).getBoolean(AUTO_LOGIN_VALUE, false);
    }

    public static void setAccountAuto(String username, String psw) {
        // Turns the auto-login flag on in its own commit before the account is written in a second
        // one.
        setAutoLogin(true);
        SharedPreferences.Editor editor = getSharedPreferences(AUTO_LOGIN_VALUE).edit();
        // Joins username and password with "------" and passes the result through
        // StringUtils.base64Encode; getAccountAuto reverses both steps.
        editor.putString(AUTO_ACCOUNT, StringUtils.base64Encode(username + "------" + psw));
        editor.commit();
    }

    public static String[] getAccountAuto() {
        String accountPair = getSharedPreferences(AUTO_LOGIN_VALUE).getString(AUTO_ACCOUNT, "");
        // Splits the decoded text on "------"; String.split drops trailing empty strings, so
        // "alice------" (an empty password) yields one element, and a name or password that
        // contains "------" yields more than two.
        return StringUtils.base64Decode(accountPair).split("------");
    }

    /**
     * Empties the member_info file, then calls clearSharedPreferences, which ends the process, so
     * this method does not return to its caller.
     */
    public static void removeMemberInfo() {
        getSharedPreferences(MEMBERINFO).edit().clear().commit();
        clearSharedPreferences(ZAApplicationContext.getContext());
    }

    private static void clearSharedPreferences(Context ctx) {
        // Builds the shared_prefs path as a sibling of the app's files directory and lists the
        // file names in it.
        File dir = new File(ctx.getFilesDir().getParent() + "/shared_prefs/");
        String[] children = dir.list();
        for (int i = 0; i < children.length; i++) {
            // Deletes only files whose names contain one of two fixed substrings; other preference
            // files, including those this class writes, stay in place.
            if (children[i].contains("com_weibo_sdk_android")
                    || children[i].contains("com.facebook.SharedPreferencesTokenCachingStrategy"))
                new File(dir, children[i]).delete();
        }

        // Killing its own process makes this the final step, so nothing a caller places after
        // removeMemberInfo runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void setFirstLogin(boolean isFirstLogin) {
        SharedPreferences.Editor editor = getSharedPreferences(ZAPreferencesHelper.getMemberId()).edit();
        editor.putBoolean(FIRST_LOGIN_VALUE, isFirstLogin);
        editor.commit();
    }

    /**
     * Defaults to true, so a member with no stored value counts as logging in for the first time.
     */
    public static boolean isFirstLogin() {
        return getSharedPreferences(ZAPreferencesHelper.getMemberId()).getBoolean(FIRST_LOGIN_VALUE, true);
    }

    public static void setFirstLoginMatch(boolean isFirstLogin) {
        SharedPreferences.Editor editor = getSharedPreferences(FIRST_LOGIN).edit();
        editor.putBoolean(FIRST_LOGIN_MATCH, isFirstLogin);
        editor.commit();
    }

    public static boolean isFirstLoginMatch() {
        // Global flag with default true, independent of the per-member first-login flag.
        return getSharedPreferences(FIRST_LOGIN).getBoolean(FIRST_LOGIN_MATCH, true);
    }

    public static void setCommitDeviceInfo(boolean isCommit) {
        SharedPreferences.Editor editor = getSharedPreferences(COMMIT_DEVICE_INFO).edit();
        editor.putBoolean(COMMIT_DEVICE_INFO_VALUE, isCommit);
        editor.commit();
    }

    public static boolean isCommitDeviceInfo() {
        // Reports true until setCommitDeviceInfo has stored a value.
        return getSharedPreferences(COMMIT_DEVICE_INFO).getBoolean(COMMIT_DEVICE_INFO_VALUE, true);
    }

    /**
     * 获取当前的Fragment Tag
     */
    public static String getAppState() {
        // Returns an empty string when no tag has been saved.
        return getSharedPreferences(APP_STATE).getString(BACKKEY_FRAGMENT_TAG, "");
    }

    public static void setAppState(String curentFragment) {
        SharedPreferences.Editor editor = getSharedPreferences(APP_STATE).edit();
        editor.putString(BACKKEY_FRAGMENT_TAG, curentFragment);
        editor.commit();
    }

    public static void setSex(int sex) {
        SharedPreferences.Editor editor = getSharedPreferences(USERSEX).edit();
        editor.putInt(SEX, sex);
        editor.commit();
    }

    public static int getSex() {
        // -1 marks that no sex value has been stored.
        return getSharedPreferences(USERSEX).getInt(SEX, -1);
    }

    public static int getHeight() {
        // Height, age and city are per-member ints that read 0 when unset.
        return getSharedPreferences(ZAPreferencesHelper.getMemberId()).getInt(MYHEIGHT, 0);
    }

    public static void setHeight(int height) {
        SharedPreferences.Editor editor = getSharedPreferences(ZAPreferencesHelper.getMemberId()).edit();
        editor.putInt(MYHEIGHT, height);
        editor.commit();
    }

    public static int getAge() {
        return getSharedPreferences(ZAPreferencesHelper.getMemberId()).getInt(MYAGE, 0);
    }

    public static void setAge(int age) {
        SharedPreferences.Editor editor = getSharedPreferences(ZAPreferencesHelper.getMemberId()).edit();
        editor.putInt(MYAGE, age);
        editor.commit();
    }

    public static int getCity() {
        return getSharedPreferences(ZAPreferencesHelper.getMemberId()).getInt(MYCITY, 0);
    }

    public static void setCity(int city) {
        SharedPreferences.Editor editor = getSharedPreferences(ZAPreferencesHelper.getMemberId()).edit();
        editor.putInt(MYCITY, city);
        editor.commit();
    }

    public static void setQuestionStartTime(int step, Long startTime) {
        SharedPreferences.Editor editor = getSharedPreferences(ZAPreferencesHelper.getMemberId()).edit();
        // startTime is a boxed Long, so passing null throws NullPointerException on unboxing.
        editor.putLong(QUESTIONSTARTTIME + step, startTime);
        editor.commit();
    }

    public static long getQuestionStartTime(int step) {
        SharedPreferences sp = getSharedPreferences(ZAPreferencesHelper.getMemberId());
        // Reads 0 when this step has no stored start time.
        return sp.getLong(QUESTIONSTARTTIME + step, 0L);
    }

    public static String getFeedBackSwitch() {
        return getSharedPreferences(VERSION).getString(FEEDBACK_SWITCH, "0");
    }

    public static void setFeedBackSwitch(String swit) {
        SharedPreferences.Editor editor = getSharedPreferences(VERSION).edit();
        editor.putString(FEEDBACK_SWITCH, swit);
        editor.commit();
    }

    public static String getUserFeedBackSwitch() {
        // The per-member switch defaults to "1" and is stored separately from the global switch,
        // whose default is "0".
        return getSharedPreferences(ZAPreferencesHelper.getMemberId()).getString(USER_FEEDBACK_SWITCH, "1");
    }

    public static void setUserFeedBackSwitch(String swit) {
        SharedPreferences.Editor editor = getSharedPreferences(ZAPreferencesHelper.getMemberId()).edit();
        editor.putString(USER_FEEDBACK_SWITCH, swit);
        editor.commit();
    }
}
