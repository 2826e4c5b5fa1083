/*
 * Holds the app's process-wide state in static fields and sets up its services when the process
 * starts. onCreate picks a server address from the publish environment resource and hands it, with
 * an error-code dictionary, to ZAApplicationContext. It then starts image loading, Baidu location,
 * the stored account, emoji text loading on a background thread and JPush. The account lives in
 * mAccount, which is read lazily from a JSON file and written back to it. gotoActivitity stores
 * the calling activity and callback in static fields that the two task listeners read when their
 * results arrive, so it must run before those tasks report back.
 */
package com.talreren.welove.ee.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import org.json.JSONException;
import org.json.JSONObject;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.ApplicationFileControl;
import com.talreren.sdk.util.DebugUtils;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.IntroductionActivity;
import com.talreren.welove.ee.activity.MainActivity;
import com.talreren.welove.ee.activity.StartActivity;
import com.talreren.welove.ee.activity.UpdateIdentPhotoActivity;
import com.talreren.welove.ee.activity.UpdatePhotoActivity;
import com.talreren.welove.ee.activity.WelcomeActivity;
import com.talreren.welove.ee.activity.register.IRegisterCallback;
import com.talreren.welove.ee.activity.register.ImproveProfileActivity;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.Account;
import com.talreren.welove.ee.entity.RegisterQuestionDetail;
import com.talreren.welove.ee.entity.UserInfo;
import com.talreren.welove.ee.entity.Version;
import com.talreren.welove.ee.notification.LocalPushNotification;
import com.talreren.welove.ee.task.impl.GetMemberInfoTask;
import com.talreren.welove.ee.task.impl.GetQuestionTreeTask;
import com.talreren.welove.im.FaceConversionUtil;
import com.talreren.welove.platformtools.CrashHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class TalrerenApplication extends Application {

    public static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";

    /**
     * Set in onCreate; static helpers such as initPush, initLocation, setAlias and getVersionName
     * use it, so they need onCreate to have run first.
     */
    private static Context mContext = null;

    /**
     * Cached account: null until getAccount reads it from the account file or setAccount assigns
     * it.
     */
    private static Account mAccount = null;

    private static String mAppUpdateUrl = null;

    public static Version mVersion = null;

    public static LocationClient mLocationClient = null;
    public static BDLocationListener myListener = null;
    public static String mCityName = null;
    /**
     * Only stored and returned through its getter and setter; nothing in this class sets it from a
     * location fix.
     */
    private static long mLastUpdateLocationTime;
    public static String mProvince = "";
    public static String mCity = "";
    public static String mDistrict = "";
    public static boolean isShowShopping = false;

    /**
     * Weak so that this static field does not keep a finished activity alive; every listener
     * branch reads it through get().
     */
    private static WeakReference<Activity> mStepCurentActivity;
    /**
     * Set by gotoActivitity and cleared at the end of each listener's onResult, so a callback
     * hears about one task only.
     */
    private static IRegisterCallback mStepRegisterCallback;

    private CrashHandler mcrashHandler;

    // 极光推送
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Created when the class is initialised, so it binds to that thread's Looper. It handles
     * MSG_SET_ALIAS by passing msg.obj as the alias to JPush, and aliasCallBack re-posts here on
     * timeout.
     */
    private static final Handler mAliasHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(mContext, (String) msg.obj, null, aliasCallBack);
                    break;
                default:
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Code 0 is success. Code 6002 is the timeout named in the log text: the same alias is
     * re-posted after 1000 * 60 = 60000 ms, which repeats until JPush returns some other code. Any
     * other code is only logged.
     */
    private static TagAliasCallback aliasCallBack = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    mAliasHandler.sendMessageDelayed(mAliasHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
            }
            DebugUtils.debug(logs);
        }
    };

    /**
     * Receives GetQuestionTreeTask results started from gotoActivitity's default branch. Code 1
     * opens ImproveProfileActivity with the result data under "data" and finishes the current
     * activity. Codes -3 and -1 show the server's error message, and only a WelcomeActivity is
     * then replaced by StartActivity.
     */
    private static TaskListener<RegisterQuestionDetail> getInterestQuestionTreeTaskListener = new TaskListener<RegisterQuestionDetail>(null) {
        @Override
        public boolean preExecute(BaseTask<RegisterQuestionDetail> task,
                                  Integer taskKey) {
            if (mStepRegisterCallback != null) {
                mStepRegisterCallback.preExecute();
            }
            return super.preExecute(task, taskKey);
        }

        @Override
        public void onResult(TaskResult<RegisterQuestionDetail> result) {
            if (mStepRegisterCallback != null) {
                mStepRegisterCallback.onResult();
            }
            switch (result.getCode()) {
                case 1:
                    Intent intent = new Intent(mStepCurentActivity.get(), ImproveProfileActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", result.getData());
                    intent.putExtras(bundle);
                    mStepCurentActivity.get().startActivity(intent);
                    mStepCurentActivity.get().finish();
                    break;
                case -3:
                    ToastUtils.ErrorToast(mStepCurentActivity.get(), result.getErrorMsg(), Toast.LENGTH_SHORT);
                    if (mStepCurentActivity.get() instanceof WelcomeActivity) {
                        Intent intent_start = new Intent(mStepCurentActivity.get(),	StartActivity.class);
                        mStepCurentActivity.get().startActivity(intent_start);
                        mStepCurentActivity.get().finish();
                    }
                    break;
                case -1:
                    ToastUtils.ErrorToast(mStepCurentActivity.get(), result.getErrorMsg(), Toast.LENGTH_SHORT);
                    if (mStepCurentActivity.get() instanceof WelcomeActivity) {
                        Intent intent_start = new Intent(mStepCurentActivity.get(),	StartActivity.class);
                        mStepCurentActivity.get().startActivity(intent_start);
                        mStepCurentActivity.get().finish();
                    }
                default:
                    break;
            }
            // Cleared so that a later task started without a callback does not notify this one.
            mStepRegisterCallback = null;
            super.onResult(result);
        }

    };

    /**
     * Receives GetMemberInfoTask results for gotoStep -10. On code 1 it copies userInfo, gender,
     * memberId and companyName into the cached account. Code -3 shows a fixed timeout string,
     * while -1 shows the server's message.
     */
    private static TaskListener<UserInfo> getMemberInfoTaskListener = new TaskListener<UserInfo>(null) {
        @Override
        public boolean preExecute(BaseTask<UserInfo> task, Integer taskKey) {
            if (mStepRegisterCallback != null) {
                mStepRegisterCallback.preExecute();
            }
            return super.preExecute(task, taskKey);
        }

        @Override
        public void onResult(TaskResult<UserInfo> result) {
            if (mStepRegisterCallback != null) {
                mStepRegisterCallback.onResult();
            }
            switch (result.getCode()) {
                case 1:
                    getAccount().userInfo = result.getData();
                    getAccount().gender = result.getData().memberInfo.gender;
                    getAccount().memberId = result.getData().memberInfo.memberId;
                    getAccount().companyName = result.getData().memberInfo.companyName;
                    // Persisted before navigating, so the next launch reads the updated member
                    // fields from the file.
                    saveAccountToFile();
                    // An UpdatePhotoActivity continues to IntroductionActivity; any other activity
                    // goes to MainActivity.
                    Intent intent = new Intent(mStepCurentActivity.get(), mStepCurentActivity.get() instanceof UpdatePhotoActivity ? IntroductionActivity.class : MainActivity.class);
                    mStepCurentActivity.get().startActivity(intent);
                    mStepCurentActivity.get().finish();
                    break;
                case -3:
                    Toast.makeText(mStepCurentActivity.get(), R.string.http_request_timeout_exception, Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(mStepCurentActivity.get(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            mStepRegisterCallback = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化服务器环境
        String publishEnvironment = getString(R.string.publish_environment);
        // The formal address is the default, so an unrecognised publish_environment value falls
        // back to it.
        String url = getString(R.string.server_address_formal);
        if ("formal".equals(publishEnvironment)) {
            url = getString(R.string.server_address_formal);
        } else if ("test".equals(publishEnvironment)) {
            url = getString(R.string.server_address_test);
        } else if ("personal".equals(publishEnvironment)) {
            url = getString(R.string.server_address_personal);
        }
        // The error dictionary pairs the error_keys and error_values resource arrays by index
        // through getDict.
        ZAApplicationContext.setContext(
                getApplicationContext(),
                getDict(getResources().getIntArray(R.array.error_keys),
                        getResources().getStringArray(R.array.error_values)),
                getString(R.string.channel_id),
                getString(R.string.sub_channel_id),
                url,
                getString(R.string.interface_version)

        );
        // Must precede initLocation and initPush, which both read mContext.
        mContext = getApplicationContext();
        initImageLoader(getApplicationContext());
        initLocation();
        // Its result is ignored here; getAccount repeats the existence check itself.
        initAccountToFile();

        // Face text loading runs in parallel with the rest of onCreate, so code reading its result
        // early may find it not yet loaded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FaceConversionUtil.getInstace().getFileText(TalrerenApplication.this);
            }
        }).start();
        initPush();

        // getAccount may read the account file here; setting the memberId lets the SDK context
        // carry it on later requests.
        if (TalrerenApplication.getAccount() != null) {
            ZAApplicationContext.setMemberId(TalrerenApplication.getAccount().memberId);
        }
        // 每天晚8点执行本地推送
        LocalPushNotification.executeEightAtNightPerDay();
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Pairs keys[i] with values[i] over keys.length entries, so values must be at least as long as
     * keys. Extra values are ignored, and a repeated key keeps its last value. For example, keys
     * {1, 2} with values {"a", "b"} gives {1="a", 2="b"}.
     */
    public static HashMap<Integer, String> getDict(int[] keys, String[] values) {
        HashMap<Integer, String> dict = new HashMap<Integer, String>();
        int l = keys.length;
        for (int i = 0; i < l; i++) {
            dict.put(keys[i], values[i]);
        }
        return dict;
    }

    public static void initPush() {
        // 初始化推送服务
        JPushInterface.setDebugMode(false);
        JPushInterface.init(mContext);
    }

    /**
     * Loader threads run one step below normal priority. Memory holds an LRU cache of 5 * 1024 *
     * 1024 = 5 MB with one decoded size kept per image, and the disc cache is capped at 50 * 1024
     * * 1024 = 50 MB.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(5 * 1024 * 1024))
                .discCacheSize(50 * 1024 * 1024).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Order matters: the client is created before setLocationOption, whose getLocationClient call
     * then finds it non-null instead of recursing back here. The listener is registered before
     * start.
     */
    public static void initLocation() {
        mLocationClient = new LocationClient(mContext);
        myListener = new MyLocationListenner();
        mLocationClient.registerLocationListener(myListener);
        setLocationOption();
        mLocationClient.start();
    }

    /**
     * Lazily rebuilds and starts a client after stopLocation has cleared it.
     */
    public static LocationClient getLocationClient() {
        if (mLocationClient == null) {
            TalrerenApplication.initLocation();
        }
        return mLocationClient;
    }

    /**
     * Nulling the field lets the next getLocationClient call start a fresh client.
     */
    public static void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    private static void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setPoiExtraInfo(true);
        option.setAddrType("all");
        option.setPriority(2); // 设置定位优先级
        option.setPriority(1);
        option.setPoiNumber(10); // 最多返回POI个数
        option.disableCache(true);
        getLocationClient().setLocOption(option);
    }

    public BDLocationListener getLocationListener() {
        return myListener;
    }

    /**
     * Reads the file only when nothing is cached and the file exists; otherwise it returns the
     * cached value, which may be null. A freshly read account's memberId is pushed into
     * ZAApplicationContext.
     */
    public static Account getAccount() {
        if (mAccount == null && initAccountToFile()) {
            mAccount = (Account) Account.getBuilder().create(ApplicationFileControl.getInstance().readJSONObject("/data/data/com.talreren.welove.ee/files/welove.bat"));
            ZAApplicationContext.setMemberId(mAccount.memberId);
        }
        return mAccount;
    }

    /**
     * Passing null also clears the SDK's memberId.
     */
    public static void setAccount(Account account) {
        mAccount = account;
        ZAApplicationContext
                .setMemberId(account != null ? account.memberId : null);
    }

    public static String getAppUpdateUrl() {
        return mAppUpdateUrl;
    }

    public static void setAppUpdateUrl(String appUpdateUrl) {
        mAppUpdateUrl = appUpdateUrl;
    }

    public static long getLastUpdateLocationTime() {
        return mLastUpdateLocationTime;
    }

    public static void setLastUpdateLocationTime(long lastUpdateLocationTime) {
        mLastUpdateLocationTime = lastUpdateLocationTime;
    }

    /**
     * Reports whether the account file exists; getAccount uses this to decide whether to read it.
     */
    private static boolean initAccountToFile() {
        return ApplicationFileControl.getInstance().isExits("/data/data/com.talreren.welove.ee/files/welove.bat", false);
    }

    /**
     * Serialises the account through toString into a JSONObject. A JSONException is printed and
     * the file is left unwritten.
     */
    public static void saveAccountToFile() {
        initAccountToFile();
        try {
            ApplicationFileControl.getInstance().write("/data/data/com.talreren.welove.ee/files/welove.bat",
                    new JSONObject(getAccount().toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Push is resumed first so that a service stopped by stopPushOff works again. Both branches
     * post MSG_SET_ALIAS, and an empty alias is passed on as "".
     */
    public static void setAlias(String alias) {

        JPushInterface.resumePush(mContext); // 开启推送服务
        // 如果没有填写别名，则还是打开状态
        if (!alias.equals("")) {
            mAliasHandler.sendMessage(mAliasHandler.obtainMessage(MSG_SET_ALIAS, alias));
        } else {
            mAliasHandler.sendMessage(mAliasHandler.obtainMessage(MSG_SET_ALIAS, ""));
        }
    }

    // 关闭推送通知
    public static void stopPushOff() {
        // The alias is cleared before the service is stopped.
        JPushInterface.setAlias(mContext, "", null);
        JPushInterface.stopPush(mContext);// 停止推送服务
    }

    // 设置推送接收时间
    public static void setPushTime(int startTime, int endTime) {
        // Days 0 to 6 cover all seven days of the week. startTime and endTime go to JPush
        // unchanged.
        Set<Integer> days = new HashSet<Integer>();
        // 可以只添加某几天，这里设置每天
        days.add(0);
        days.add(1);
        days.add(2);
        days.add(3);
        days.add(4);
        days.add(5);
        days.add(6);
        JPushInterface.setPushTime(mContext, days, startTime, endTime);
    }

    /**
     * Dots become underscores, so versionName "2.1.3" is returned as "2_1_3". A failed package
     * lookup returns "".
     */
    public static String getVersionName() {
        // 获取packagemanager的实例
        PackageManager manager = mContext.getPackageManager();
        String version = "";
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo;
        try {
            packInfo = manager.getPackageInfo(mContext.getPackageName(), 0);
            version = packInfo.versionName;
            version = version.replace('.', '_');
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns the language code of the current configuration locale, such as "en".
     */
    public static String getLanguage() {
        Locale locale = mContext.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        return language;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 点注册按钮以后，跳转到相对应的页面
     */
    public static void gotoActivitity(Activity currentActivity, Account account, IRegisterCallback callback) {
        // Stored before any task is created, because the listeners read these fields when results
        // arrive.
        mStepCurentActivity = new WeakReference<Activity>(currentActivity);
        mStepRegisterCallback = callback;
        // 将新的问题列表和需要回答的序列数的列表缓存起来
        if (account.questionList != null) {
            getAccount().questionList = account.questionList;
        }
        if (account.needAnswerAnswerIds != null) {
            getAccount().needAnswerAnswerIds = account.needAnswerAnswerIds;
        }
        // 将userInfo里面的memberInfo缓存起来
        if (account.userInfo.memberInfo != null
                && !account.userInfo.memberInfo.memberId.equals("")
                && getAccount().userInfo.memberInfo.memberId.equals("")) {
            getAccount().userInfo.memberInfo = account.userInfo.memberInfo;
        }
        // -8 opens photo upload and -9 identity photo upload, each finishing the current activity.
        // -10 fetches member info for the cached memberId. Any other step asks for the question
        // tree; for example, registerType 2 with gotoStep 3 commits ("2", 3).
        switch (account.gotoStep) {
            case -8: // 上传照片
                Intent intent = new Intent(mStepCurentActivity.get(),
                        UpdatePhotoActivity.class);
                mStepCurentActivity.get().startActivity(intent);
                mStepCurentActivity.get().finish();
                break;
            case -9: // 上传身份照片
                Intent intent2 = new Intent(mStepCurentActivity.get(),
                        UpdateIdentPhotoActivity.class);
                mStepCurentActivity.get().startActivity(intent2);
                mStepCurentActivity.get().finish();
                break;
            case -10: // 获取会员资料
                new GetMemberInfoTask(mStepCurentActivity.get(), getMemberInfoTaskListener, TaskKey.GET_MEMBERINFO).commit(getAccount().memberId);
                break;
            default:
                new GetQuestionTreeTask(mStepCurentActivity.get(),
                        getInterestQuestionTreeTaskListener,
                        TaskKey.GET_INTEREST_QUESTION_TREE)
                        .commit("" + getAccount().registerType,
                                account.gotoStep);
                break;
        }
        // Saves the merged account right after dispatch, before any task result; a successful
        // member-info result saves again.
        saveAccountToFile();
    }

    /**
     * 实现定位回调监听
     */
    static class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            mCityName = location.getCity();
            System.out.println(mCityName != null ? mCityName : "NULL CITY");
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

}
