/*
 * Wizard page model that builds a ButtonsChoiceFragment bound to this page's key.
 */
package com.talreren.welove.ee.widget.wizardpager.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talreren.welove.ee.fragment.profile.ButtonsChoiceFragment;
import com.talreren.welove.ui.wizardpager.ModelCallbacks;
import com.talreren.welove.ui.wizardpager.Page;
import com.talreren.welove.ui.wizardpager.ReviewItem;

import java.util.ArrayList;

public class ButtonsChoicePage extends Page {

    public ButtonsChoicePage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment(Bundle bundle) {
        // Mutates the caller's bundle, overwriting any earlier "key" entry; a null bundle throws a
        // NullPointerException here.
        bundle.putString("key",getKey());
        return ButtonsChoiceFragment.create(bundle);
    }

    /**
     * Leaves dest untouched, so this page adds no rows to the review list.
     */
    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
    }
}
