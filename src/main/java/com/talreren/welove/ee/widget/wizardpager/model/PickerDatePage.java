/*
 * Wizard page model that shows this step through a PickerDateFragment bound to this page's key.
 */
package com.talreren.welove.ee.widget.wizardpager.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talreren.welove.ee.fragment.profile.PickerDateFragment;
import com.talreren.welove.ui.wizardpager.ModelCallbacks;
import com.talreren.welove.ui.wizardpager.Page;
import com.talreren.welove.ui.wizardpager.ReviewItem;

import java.util.ArrayList;

public class PickerDatePage extends Page {

    public PickerDatePage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment(Bundle bundle) {
        // The caller's bundle is changed in place: "key" is set or replaced, and a null bundle
        // throws.
        bundle.putString("key",getKey());
        return PickerDateFragment.create(bundle);
    }

    /**
     * No review items are added; dest is returned to the caller unchanged.
     */
    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
    }
}
