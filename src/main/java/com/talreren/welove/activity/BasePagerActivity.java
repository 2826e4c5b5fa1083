/*
 * FragmentActivity base that combines the login check, title bar setup, task cancellation and
 * three progress dialogs, without click debouncing, analytics reporting or transitions. The work
 * happens in onStart: the login annotation is read again on each start, and then the title bar is
 * found and passed to initTitleBar the first time. onDestroy cancels every task key in mTaskMap
 * through the shared task observer.
 */
package com.talreren.welove.activity;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.util.AnnontationUtils;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.sdk.widget.dialog.ProgressDialog;
import com.talreren.welove.R;
import com.talreren.welove.platformtools.RequireLoginAnnotation;
import com.talreren.welove.ui.TitleBar;

import java.util.HashMap;

public abstract class BasePagerActivity extends FragmentActivity {
    /**
     * Dialog ids 1, 2 and 3; onCreateDialog maps each one to a progress dialog with no title or
     * button.
     */
    public static final int PROGRESS_DIALOG = 1;

    public static final int LOAD_DATE_TAG = PROGRESS_DIALOG + 1;

    public static final int SEND_LOVE_TAG = LOAD_DATE_TAG + 1;

    /**
     * Live task map returned by getTaskMap; only its keys are used, to cancel tasks on destroy.
     */
    private HashMap<Integer, BaseTask> mTaskMap = new HashMap<Integer, BaseTask>();

    protected RequireLoginAnnotation.RequireLogin mRequireLogin;
    private TitleBar mTitleBar;

    @Override
    protected void onStart() {
        super.onStart();
        // Read on every start rather than once in onCreate; with no annotation, mRequireLogin
        // keeps whatever value it already had.
        initRequireLogin();
        if (mRequireLogin != null && mRequireLogin.require && !ZAApplicationContext.isUserLogin()) {
            if (mRequireLogin.operateType == RequireLoginAnnotation.OperateType.FINISH) {
                finish();
                // FINISH returns before the title bar lookup, while LOGIN_AND_FINISH shows the
                // toast and finishes but still falls through to set up the title bar.
                return;
            } else if (mRequireLogin.operateType == RequireLoginAnnotation.OperateType.LOGIN_AND_FINISH) {
                ToastUtils.ErrorToast(this, R.string.login_info_invalid, Toast.LENGTH_LONG);
                finish();
            }
        }
        // Done once; the content view must contain R.id.titlebar, otherwise initTitleBar receives
        // null.
        if (mTitleBar == null) {
            mTitleBar = (TitleBar) findViewById(R.id.titlebar);
            initTitleBar(mTitleBar);
        }
    }

    /**
     * 设置titlebar
     */
    protected abstract void initTitleBar(TitleBar titleBar);

    protected void initRequireLogin() {
        RequireLoginAnnotation requireLoginAnnotation = AnnontationUtils.getFromType(RequireLoginAnnotation.class, getClass());
        if (requireLoginAnnotation != null) {
            mRequireLogin = new RequireLoginAnnotation.RequireLogin(requireLoginAnnotation.require(),
                    requireLoginAnnotation.operateType());
        }
    }

    @Override
    protected void onDestroy() {
        for (Integer key : mTaskMap.keySet()) {
            ZAApplicationContext.getTaskObserver().cancelTask(key);
        }
        mTaskMap.clear();
        super.onDestroy();
    }

    protected TitleBar getTitleBar() {
        return mTitleBar;
    }

    /**
     * 得到该Activity的Task集
     */
    protected HashMap<Integer, BaseTask> getTaskMap() {
        return mTaskMap;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog customdialog = null;
        switch (id) {
            // PROGRESS_DIALOG uses the dlg_progressbar layout, LOAD_DATE_TAG the spinner layout
            // with the same loading text, and SEND_LOVE_TAG the spinner layout with the sending
            // text.
            case PROGRESS_DIALOG:
                ProgressDialog progress = new ProgressDialog(this, R.layout.dlg_progressbar,
                        "", getResources().getString(R.string.loading_data_msg), null, true);
                customdialog = progress;
                progress.setHideTitle();
                progress.setHideSingleButton();
                break;
            case LOAD_DATE_TAG:
                ProgressDialog progress1 = new ProgressDialog(this, R.layout.dlg_progressbar_chrysanthemum,
                        "", getResources().getString(R.string.loading_data_msg), null, true);
                customdialog = progress1;
                progress1.setHideTitle();
                progress1.setHideSingleButton();
                break;
            case SEND_LOVE_TAG:
                ProgressDialog progress2 = new ProgressDialog(this, R.layout.dlg_progressbar_chrysanthemum,
                        "", getResources().getString(R.string.sending_msg), null, true);
                customdialog = progress2;
                progress2.setHideTitle();
                progress2.setHideSingleButton();
                break;
            default:
                break;
        }
        // Other ids go to the platform default; dialogs built here are cached by the activity per
        // id until they are removed.
        if (customdialog == null) {
            return super.onCreateDialog(id);
        }
        return customdialog;
    }
}
