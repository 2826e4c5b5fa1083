/*
 * Wizard page model that hands its key to a FillInFragment, which displays this step.
 */
package com.talreren.welove.ee.widget.wizardpager.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talreren.welove.ee.fragment.profile.FillInFragment;
import com.talreren.welove.ui.wizardpager.ModelCallbacks;
import com.talreren.welove.ui.wizardpager.Page;
import com.talreren.welove.ui.wizardpager.ReviewItem;

import java.util.ArrayList;

public class FillInPage extends Page {

    public FillInPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment(Bundle bundle) {
        // Stores the key in the caller's own bundle, so any existing "key" value is replaced;
        // passing null throws.
        bundle.putString("key",getKey());
        return FillInFragment.create(bundle);
    }

    /**
     * Empty body: dest is left as given and this page contributes no review rows.
     */
    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
    }
}
