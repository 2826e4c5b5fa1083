/*
 * Title-bar activity that slides in on creation, slides out on every finish, and treats the back
 * key as a plain finish. It also offers helpers for error and progress dialogs and for the
 * app-wide activity list kept by ZAApplicationContext. A placeholder layout can show a
 * network-error or empty-data message, and subclasses must assign mNulllayout and mTagTextView
 * before calling those placeholder helpers.
 */
package com.talreren.welove.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.ProgressUtils;
import com.talreren.welove.R;

public abstract class BaseKeybackFinishTitleActivity extends BaseTitleActivity {

    /**
     * Placeholder container and its label, set by subclasses and used by showNetworkError,
     * showDataNull and layoutGone.
     */
    protected LinearLayout mNulllayout;
    protected TextView mTagTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enterAnimation();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        exitAnimation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed here, so it always goes through finish and its exit transition rather
        // than the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void showNetWorkErrorDialog(String strmsg) {
        // Shows a dialog with one button, titled with the generic error string and carrying the
        // given message.
        ProgressUtils.showAboutDialogHasButton(this, getString(R.string.error), strmsg, null, false);
    }

    protected void showProgressDialog(int msgID) {
        ProgressUtils.showProgressBarChrysanthemumDialogNoButton(this, "",
                ZAApplicationContext.getContext().getString(msgID), true);
    }

    /**
     * 将Activity添加到Activity列表
     */
    protected void addActivityToList() {
        ZAApplicationContext.addToActivityList(this);
    }

    /**
     * 将最后一个Activity移出栈列表
     */
    protected void removeLastActivityToList() {
        ZAApplicationContext.removeFromActivityList_Last();
    }

    /**
     * 结束所有Activity页面
     */
    protected void finishAllActivity() {
        // The size is read once and the list is popped from its end that many times, finishing the
        // newest activity first. Null entries are skipped but still count toward the loop.
        int listSize = ZAApplicationContext.getActivityList().size();
        for (int i = 0; i < listSize; i++) {
            Activity act = ZAApplicationContext.getActivityList().removeLast();
            if (act != null) {
                act.finish();
            }
        }
    }

    protected void enterAnimation() {
        overridePendingTransition(R.anim.a_to_b_of_in, R.anim.a_to_b_of_out);
    }

    protected void exitAnimation() {
        overridePendingTransition(R.anim.a_back_b_of_in, R.anim.a_back_b_of_out);
    }

    void showNetworkError() {
        // Shows the placeholder with the fetch-error text; layoutGone hides it again.
        mNulllayout.setVisibility(View.VISIBLE);
        mTagTextView.setText(R.string.get_data_error);
    }

    void showDataNull() {
        mNulllayout.setVisibility(View.VISIBLE);
        mTagTextView.setText(R.string.return_data_null);
    }

    void layoutGone() {
        mNulllayout.setVisibility(View.GONE);
    }
}
