/*
 * Wizard page model that builds a PickerRelationFragment and tells it, via the bundle, which page
 * it serves.
 */
package com.talreren.welove.ee.widget.wizardpager.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talreren.welove.ee.fragment.profile.PickerRelationFragment;
import com.talreren.welove.ui.wizardpager.ModelCallbacks;
import com.talreren.welove.ui.wizardpager.Page;
import com.talreren.welove.ui.wizardpager.ReviewItem;

import java.util.ArrayList;

public class PickerRelationPage extends Page {

    public PickerRelationPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment(Bundle bundle) {
        // Sets "key" on the caller's bundle, replacing any earlier value; a null bundle throws
        // before the fragment is built.
        bundle.putString("key",getKey());
        return PickerRelationFragment.create(bundle);
    }

    /**
     * Appends nothing, so this page has no review rows.
     */
    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
    }
}
