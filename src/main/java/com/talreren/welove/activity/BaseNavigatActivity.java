/*
 * Title-bar activity whose initTitleBar is empty, so subclasses need not set up the bar. It slides
 * in before super.onCreate and slides out after each finish, while back-key handling is left to
 * the default.
 */
package com.talreren.welove.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.talreren.welove.R;
import com.talreren.welove.ui.TitleBar;

public abstract class BaseNavigatActivity extends BaseTitleActivity {

    @Override
    protected void initTitleBar(TitleBar titleBar) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enterAnimation();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // Set right after super.finish so the reverse slide replaces the default closing
        // animation.
        exitAnimation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    protected void enterAnimation() {
        overridePendingTransition(R.anim.a_to_b_of_in, R.anim.a_to_b_of_out);
    }

    protected void exitAnimation() {
        overridePendingTransition(R.anim.a_back_b_of_in, R.anim.a_back_b_of_out);
    }
}
