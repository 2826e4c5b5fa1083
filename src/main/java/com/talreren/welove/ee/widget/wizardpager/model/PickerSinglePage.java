/*
 * Wizard page model that builds a PickerSingleFragment and passes it this page's key in the
 * bundle.
 */
package com.talreren.welove.ee.widget.wizardpager.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talreren.welove.ee.fragment.profile.PickerSingleFragment;
import com.talreren.welove.ui.wizardpager.ModelCallbacks;
import com.talreren.welove.ui.wizardpager.Page;
import com.talreren.welove.ui.wizardpager.ReviewItem;

import java.util.ArrayList;

public class PickerSinglePage extends Page {

    public PickerSinglePage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment(Bundle bundle) {
        // Mutates the bundle supplied by the caller, overwriting "key" if present; a null argument
        // throws here.
        bundle.putString("key",getKey());
        return PickerSingleFragment.create(bundle);
    }

    /**
     * dest is not touched, so this page contributes no review items.
     */
    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
    }
}
