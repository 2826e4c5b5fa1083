/*
 * Adds a title bar to BaseFragmentActivity: the first onStart finds the view with id titlebar and
 * passes it once to the subclass's initTitleBar. The lookup runs before super.onStart, so the
 * title bar is set up even if the login check then finishes the activity.
 */
package com.talreren.welove.activity;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.ProgressUtils;
import com.talreren.welove.R;
import com.talreren.welove.ui.TitleBar;

public abstract class BaseFragmentTitleActivity extends BaseFragmentActivity {
    protected TitleBar mTitleBar;

    @Override
    protected void onStart() {
        // The lookup runs only once. The content view set before the first start must contain
        // R.id.titlebar, or initTitleBar receives null.
        if (mTitleBar == null) {
            mTitleBar = (TitleBar) findViewById(R.id.titlebar);
            initTitleBar(mTitleBar);
        }
        super.onStart();
    }

    protected abstract void initTitleBar(TitleBar titleBar);

    protected TitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCheckedChangedFragment(String  tagFragment) {
    }

    /**
     * Shows a spinner dialog with no button whose text is the given string resource, resolved
     * through the application context.
     */
    protected void showProgressDialog(int msgID) {
        ProgressUtils.showProgressBarChrysanthemumDialogNoButton(this, "",
                ZAApplicationContext.getContext().getString(msgID), true);
    }
}
