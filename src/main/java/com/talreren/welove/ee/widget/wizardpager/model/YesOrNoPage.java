/*
 * Wizard page model that shows this step with a YesOrNoFragment tied to this page's key.
 */
package com.talreren.welove.ee.widget.wizardpager.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talreren.welove.ee.fragment.profile.YesOrNoFragment;
import com.talreren.welove.ui.wizardpager.ModelCallbacks;
import com.talreren.welove.ui.wizardpager.Page;
import com.talreren.welove.ui.wizardpager.ReviewItem;

import java.util.ArrayList;

public class YesOrNoPage extends Page {

    public YesOrNoPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment(Bundle bundle) {
        // Writes "key" into the caller's bundle, replacing any prior value; null input throws
        // here.
        bundle.putString("key",getKey());
        return YesOrNoFragment.create(bundle);
    }

    /**
     * Adds nothing to dest, so this page has no review rows.
     */
    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {

    }
}
