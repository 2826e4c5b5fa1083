/*
 * Plays in_to_top on entry and out_to_bottom on exit, keeping the other screen still with no_anim,
 * and leaves title bar setup empty. A login request opens NewLoginActivity before the parent's own
 * login handling runs.
 */
package com.talreren.welove.ee.activity;

import android.content.Intent;
import android.os.Bundle;

import com.talreren.welove.activity.BaseTitleActivity;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.login.NewLoginActivity;
import com.talreren.welove.ui.TitleBar;

public abstract class BaseUpDownActivity extends BaseTitleActivity {

    @Override
    protected void initTitleBar(TitleBar mTitleBar) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the entry transition is chosen as the activity starts.
        enterAnimation();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        exitAnimation();
    }

    protected void enterAnimation() {
        overridePendingTransition(R.anim.in_to_top, R.anim.no_anim);
    }

    protected void exitAnimation() {
        overridePendingTransition(R.anim.no_anim, R.anim.out_to_bottom);
    }


    @Override
    protected void startActivityToLogin() {
        startActivity(new Intent(this, NewLoginActivity.class));
        super.startActivityToLogin();
    }
}
