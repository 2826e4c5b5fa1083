/*
 * Adds a title bar to BaseActivity: after super.onStart has run the login check, the first start
 * finds the view with id titlebar and hands it once to the subclass's initTitleBar, and
 * getTitleBar then returns it.
 */
package com.talreren.welove.activity;

import com.talreren.welove.R;
import com.talreren.welove.ui.TitleBar;

public abstract class BaseTitleActivity extends BaseActivity {
    protected TitleBar mTitleBar;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs even if the login check has just called finish. The content view must contain
        // R.id.titlebar, or initTitleBar receives null.
        if (mTitleBar == null) {
            mTitleBar = (TitleBar) findViewById(R.id.titlebar);
            initTitleBar(mTitleBar);
        }
    }

    /**
     * 设置titlebar
     */
    protected abstract void initTitleBar(TitleBar titleBar);

    protected TitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
