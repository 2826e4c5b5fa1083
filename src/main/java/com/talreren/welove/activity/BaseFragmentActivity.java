/*
 * FragmentActivity counterpart of BaseActivity: the same 500 ms click debounce, annotation-driven
 * login check in onStart, resume and pause reporting to MobclickAgent and JPushInterface, and task
 * cancellation on destroy. It adds slide transitions on open and close. onCreate plays the enter
 * transition and reads the login annotation before super.onCreate, and finish plays the exit
 * transition. Fragment-hosting subclasses implement onCheckedChangedFragment and may override the
 * empty title bar, navigation bar and message-icon hooks.
 */
package com.talreren.welove.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.util.AnnontationUtils;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.sdk.widget.dialog.ProgressDialog;
import com.talreren.welove.R;
import com.talreren.welove.platformtools.RequireLoginAnnotation;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * The only dialog id built here; its value 1 is separate from BaseActivity's ids, which start
     * at 56.
     */
    public static final int LOADING_DATA_MSG = 1;

    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, BaseTask> mTaskMap = new HashMap<Integer, BaseTask>();

    protected boolean mIsShowAnimation = true;

    private Map<View, Long> lastClickMap;
    private final long minimumInterval = 500; // 两次点击间隔不能少于500ms
    protected RequireLoginAnnotation.RequireLogin mRequireLogin;

    public BaseFragmentActivity() {
        super();
        // Unlike BaseActivity, the click map is created in the constructor, so onClick works even
        // before onCreate.
        lastClickMap = new WeakHashMap<View, Long>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transition is set before super.onCreate, as in the other animated base classes.
        enterAnimation();
        initRequireLogin();
        super.onCreate(savedInstanceState);
    }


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
    protected void onDestroy() {

        // Each registered task key is cancelled through the shared task observer before the
        // activity is torn down.
        for (Integer key : mTaskMap.keySet()) {
            ZAApplicationContext.getTaskObserver().cancelTask(key);
        }
        mTaskMap.clear();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition takes effect when it is called right after finish, so the
        // reverse slide replaces the default closing animation.
        exitAnimation();
    }

    @Override
    public void onClick(View view) {

        Long lastClicktime = lastClickMap.get(view);
        long currentClicktime = SystemClock.uptimeMillis();
        // 如果两次间隔大于设定时间，则响应该次点击
        lastClickMap.put(view, currentClicktime);
        // Same rule as BaseActivity: every click records its time, and a click is delivered only
        // when more than 500 ms have passed since the previous one on that view.
        if (null == lastClicktime || currentClicktime - lastClicktime > minimumInterval) {
            onDebouncedClick(view);
        }
    }

    public abstract void onDebouncedClick(View v);

    /**
     * 得到该Activity的Task集
     */
    protected HashMap<Integer, BaseTask> getTaskMap() {
        return mTaskMap;
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (mRequireLogin != null && mRequireLogin.require && !ZAApplicationContext.isUserLogin()) {
            if (mRequireLogin.operateType == RequireLoginAnnotation.OperateType.FINISH) {
                finish();
            } else if (mRequireLogin.operateType == RequireLoginAnnotation.OperateType.LOGIN_AND_FINISH) {
                // Unlike BaseActivity, LOGIN_AND_FINISH here only shows the error toast and
                // finishes; this class has no hook for opening a login screen.
                ToastUtils.ErrorToast(this, R.string.login_info_invalid, Toast.LENGTH_LONG);
                finish();
            }
        }

    }

    /**
     * Receives the tag of the fragment that became selected; BaseFragmentTitleActivity supplies an
     * empty default.
     */
    public abstract void onCheckedChangedFragment(String  tagFragment);

    /**
     * 控制底部按钮
     */
    public void setNavigatBarCheck(int check) {
    }

    /**
     * 设置标题bar显示或隐藏
     */
    public void setTitleBarVisibility(int visibility) {
    }

    /**
     * 设置底部bar显示或隐藏
     */
    public void setNavigatBarVisibility(int visibility) {
    }

    /**
     * 设置消息提醒图标显示或隐藏
     */
    public void setMessageRemindImgVisibility(int visibility) {
    }

    protected void initRequireLogin() {
        RequireLoginAnnotation requireLoginAnnotation = AnnontationUtils.getFromType(RequireLoginAnnotation.class, getClass());
        if (requireLoginAnnotation != null) {
            mRequireLogin = new RequireLoginAnnotation.RequireLogin(requireLoginAnnotation.require(),
                    requireLoginAnnotation.operateType());
        }
    }

    /**
     * Calls finish, which already plays the exit transition, and then sets the same transition
     * again.
     */
    protected void finishActivity() {
        finish();
        exitAnimation();
    }

    protected void enterAnimation() {
        overridePendingTransition(R.anim.a_to_b_of_in, R.anim.a_to_b_of_out);
    }

    protected void exitAnimation() {
        overridePendingTransition(R.anim.a_back_b_of_in, R.anim.a_back_b_of_out);
    }

    //==================================创建Dialog 开始=========================================s=========//
    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog customdialog = null;

        // LOADING_DATA_MSG gives a spinner dialog with no title or button; every other id goes to
        // the platform default.
        switch (id) {
            case LOADING_DATA_MSG:
                ProgressDialog progress = new ProgressDialog(this, R.layout.dlg_progressbar_chrysanthemum,
                        "", getResources().getString(R.string.loading_data_msg), null, true);
                customdialog = progress;
                progress.setHideTitle();
                progress.setHideSingleButton();
                break;
            default:
                break;
        }
        if (customdialog == null) {
            return super.onCreateDialog(id);
        }
        return customdialog;
    }

    //==================================创建Dialog 结束========================================s=========//
}
