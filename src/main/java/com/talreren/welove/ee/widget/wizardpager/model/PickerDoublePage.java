/*
 * Wizard page model that builds a PickerDoubleFragment and passes it this page's key via the
 * bundle.
 */
package com.talreren.welove.ee.widget.wizardpager.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talreren.welove.ee.fragment.profile.PickerDoubleFragment;
import com.talreren.welove.ui.wizardpager.ModelCallbacks;
import com.talreren.welove.ui.wizardpager.Page;
import com.talreren.welove.ui.wizardpager.ReviewItem;

import java.util.ArrayList;

public class PickerDoublePage extends Page {

    public PickerDoublePage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment(Bundle bundle) {
        // Writes into the bundle supplied by the caller, replacing any prior "key" entry; null
        // input throws.
        bundle.putString("key",getKey());
        return PickerDoubleFragment.create(bundle);
    }

    /**
     * Leaves dest as it is, so this page shows nothing on the review list.
     */
    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
    }
}
