/*
 * Base for plain activities that debounces clicks, enforces a login rule declared by an annotation
 * on the concrete class, and reports resume and pause to MobclickAgent and JPushInterface. It also
 * cancels registered tasks on destroy and builds the app's managed progress and message dialogs.
 * onCreate reads the annotation into mRequireLogin and creates the click map; onStart then checks
 * login each time the activity becomes visible; onDestroy cancels every task key in mTaskMap
 * through the shared task observer. Subclasses put click handling in onDebouncedClick and show
 * dialogs by passing the ids below to showDialog.
 */
package com.talreren.welove.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.util.AnnontationUtils;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.sdk.widget.dialog.AboutDialog;
import com.talreren.sdk.widget.dialog.ProgressDialog;
import com.talreren.welove.R;
import com.talreren.welove.platformtools.RequireLoginAnnotation;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

    public static final String BUNDLE_TITLE_INFO = "bundle_title_info";

    public static final String BUNDLE_MSG_INFO = "bundle_msg_info";

    /**
     * Dialog ids are offsets from 55, so WAIT_A_MOMENT is 56 and USERDEFINED is 70; the two
     * onCreateDialog overrides map them to dialogs.
     */
    public static final int DIALOG_KEY = 55;

    public static final int WAIT_A_MOMENT = DIALOG_KEY + 1;

    public static final int LOADING_DATA_MSG = DIALOG_KEY + 2;

    public static final int UPLOADING_PHOTO = DIALOG_KEY + 3;

    public static final int ERROR_MSG = DIALOG_KEY + 4;

    public static final int SENDING_MSG = DIALOG_KEY + 6;

    public static final int LOGGING_IN = DIALOG_KEY + 7;

    public static final int LOADING_DATA_MSG_FALSE = DIALOG_KEY + 11;

    public static final int IMAGE_CACHE_CLEARING_FALSE = DIALOG_KEY + 12;

    public static final int VOICE_RECORDER = DIALOG_KEY + 13;

    public static final int USERDEFINED = DIALOG_KEY + 15;

    /**
     * Tasks keyed by id; getTaskMap hands this live map to subclasses, and onDestroy cancels every
     * key and clears it.
     */
    private HashMap<Integer, BaseTask> mTaskMap = new HashMap<Integer, BaseTask>();

    /**
     * Last click time per view in uptime milliseconds; weak keys let an entry disappear once its
     * view is garbage-collected, so the map does not keep old views alive.
     */
    private Map<View, Long> lastClickMap;
    private final long minimumInterval = 500; // 两次点击间隔不能少于500ms
    protected RequireLoginAnnotation.RequireLogin mRequireLogin;

    public BaseActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The annotation is read before super.onCreate, so mRequireLogin is ready before onStart
        // consults it.
        initRequireLogin();
        // Created here rather than in the constructor, so onClick relies on onCreate having run
        // first.
        lastClickMap = new WeakHashMap<View, Long>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Uptime is used rather than wall-clock time, so changing the device clock cannot make a
        // gap look longer or negative.
        Long lastClicktime = lastClickMap.get(view);
        long currentClicktime = SystemClock.uptimeMillis();
        // 如果两次间隔大于设定时间，则响应该次点击
        lastClickMap.put(view, currentClicktime);
        // A click counts only when it comes more than 500 ms after the previous click on the same
        // view. The time is stored above even for ignored clicks, so steady tapping stays ignored:
        // taps at 0, 300 and 700 ms fire only at 0, because 300-0 and 700-300 are both at most
        // 500.
        if (null == lastClicktime || currentClicktime - lastClicktime > minimumInterval) {
            onDebouncedClick(view);
        }
    }

    public abstract void onDebouncedClick(View v);

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a user who has logged out and returns to the activity is also
        // checked. No annotation, require set to false, or a logged-in user leaves the activity
        // running, and any other operateType does nothing.
        if (mRequireLogin != null && mRequireLogin.require && !ZAApplicationContext.isUserLogin()) {
            if (mRequireLogin.operateType == RequireLoginAnnotation.OperateType.FINISH) {
                finish();
            } else if (mRequireLogin.operateType == RequireLoginAnnotation.OperateType.LOGIN_AND_FINISH) {
                ToastUtils.ErrorToast(ZAApplicationContext.getContext(), R.string.login_info_invalid, Toast.LENGTH_LONG);
                // startActivityToLogin is an empty hook here; a subclass overrides it to open its
                // login screen before this activity finishes.
                startActivityToLogin();
                finish();
            }
        }
    }

    protected void startActivityToLogin() {
    }

    protected void initRequireLogin() {
        // Looks up RequireLoginAnnotation on the runtime class of the concrete subclass; when it
        // is absent, mRequireLogin stays null and onStart skips the login check.
        RequireLoginAnnotation requireLoginAnnotation = AnnontationUtils.getFromType(RequireLoginAnnotation.class, getClass());
        if (requireLoginAnnotation != null) {
            mRequireLogin = new RequireLoginAnnotation.RequireLogin(requireLoginAnnotation.require(),
                    requireLoginAnnotation.operateType());
        }
    }

    @Override
    protected void onDestroy() {
        // Only the keys are used: each is cancelled through the application-wide task observer
        // before the map is emptied.
        for (Integer key : mTaskMap.keySet()) {
            ZAApplicationContext.getTaskObserver().cancelTask(key);
        }
        mTaskMap.clear();
        super.onDestroy();
    }

    /**
     * 得到该Activity的Task集
     */
    protected HashMap<Integer, BaseTask> getTaskMap() {
        return mTaskMap;
    }

    @Override
    public void finish() {
        super.finish();
    }

    // ==========================创建Dialog 开始==================================//
    @Override
    protected Dialog onCreateDialog(int id) {
        // These are managed dialogs: the activity caches what is returned here per id and reuses
        // it on later showDialog calls until removeDialog. LOADING_DATA_MSG and
        // LOADING_DATA_MSG_FALSE build the same spinner dialog with the loading message.
        Dialog customdialog = null;
        switch (id) {
            case IMAGE_CACHE_CLEARING_FALSE:
                customdialog = createDiloag(getResources().getString(R.string.image_cache_clearing));
                break;
            case LOADING_DATA_MSG_FALSE:
                customdialog = createDiloag(getResources().getString(R.string.loading_data_msg));
                break;
            case UPLOADING_PHOTO:
                customdialog = createDiloag(getResources().getString(R.string.uploading_photo_prompt));
                break;
            case WAIT_A_MOMENT:
                // WAIT_A_MOMENT is the only case that uses the dlg_progressbar layout instead of
                // the spinner one, and cancelling it removes the cached dialog so the next
                // showDialog builds a fresh one.
                ProgressDialog progress = new ProgressDialog(this, R.layout.dlg_progressbar,
                        "", getResources().getString(R.string.wait_for_a_moment), null, true);
                customdialog = progress;
                progress.setHideTitle();
                progress.setHideSingleButton();
                progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        removeDialog(WAIT_A_MOMENT);
                    }
                });
                break;
            case LOADING_DATA_MSG:
                customdialog = createDiloag(getResources().getString(R.string.loading_data_msg));
                break;
            case SENDING_MSG:
                customdialog = createDiloag(getResources().getString(R.string.sending_msg));
                break;
            case LOGGING_IN:
                customdialog = createDiloag(getResources().getString(R.string.logging_in));
                break;

            default:
                break;
        }
        // Ids not matched above are handed to the platform default.
        if (customdialog == null) {
            return super.onCreateDialog(id);
        }
        return customdialog;
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // showDialog(id, args) arrives here first. For other ids the platform default forwards to
        // onCreateDialog(int). USERDEFINED and ERROR_MSG read their text from args, so args must
        // be non-null for them.
        Dialog customdialog = null;
        switch (id) {
            case USERDEFINED:
                AboutDialog dialog1 = new AboutDialog(this, args.getString(BUNDLE_TITLE_INFO),
                        args.getString(BUNDLE_MSG_INFO), null, false);
                customdialog = dialog1;
                dialog1.setSingleButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing the dialog rather than only dismissing it drops the cached
                        // instance, so the next showDialog(USERDEFINED, args) reads the new title
                        // and message from its bundle.
                        removeDialog(USERDEFINED);
                    }
                });
                break;
            case ERROR_MSG:
                AboutDialog about_rule = new AboutDialog(this, getResources().getString(R.string.error),
                        args.getString(BUNDLE_MSG_INFO), null, false);
                customdialog = about_rule;
                about_rule.setSingleButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same reason as above: a later ERROR_MSG shows the message from its own
                        // bundle, not the first one.
                        removeDialog(ERROR_MSG);
                    }
                });
                break;
            default:
                break;
        }
        if (customdialog == null) {
            return super.onCreateDialog(id, args);
        }
        return customdialog;
    }


    /**
     * Shared builder for the spinner-style progress dialog with no title and no button; the
     * message is the only part that varies.
     */
    private ProgressDialog createDiloag(String msg) {
        ProgressDialog progress = new ProgressDialog(this, R.layout.dlg_progressbar_chrysanthemum,
                "", msg, null, true);
        progress.setHideTitle();
        progress.setHideSingleButton();
        return progress;
    }

}
