/*
 * Wizard page model that creates a LevelChoiceFragment carrying this page's key in its arguments
 * bundle.
 */
package com.talreren.welove.ee.widget.wizardpager.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talreren.welove.ee.fragment.profile.LevelChoiceFragment;
import com.talreren.welove.ui.wizardpager.ModelCallbacks;
import com.talreren.welove.ui.wizardpager.Page;
import com.talreren.welove.ui.wizardpager.ReviewItem;

import java.util.ArrayList;

public class LevelChoicePage extends Page {

    public LevelChoicePage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment(Bundle bundle) {

        // Overwrites "key" in the supplied bundle; the bundle must not be null or this call
        // throws.
        bundle.putString("key",getKey());
        return LevelChoiceFragment.create(bundle);
    }

    /**
     * Adds nothing to dest, so no review rows come from this page.
     */
    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
    }
}
