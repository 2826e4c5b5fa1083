/*
 * Wizard page model that builds a MultipleChoiceFragment and passes it this page's key in its
 * arguments.
 */
package com.talreren.welove.ee.widget.wizardpager.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talreren.welove.ee.fragment.profile.MultipleChoiceFragment;
import com.talreren.welove.ui.wizardpager.ModelCallbacks;
import com.talreren.welove.ui.wizardpager.Page;
import com.talreren.welove.ui.wizardpager.ReviewItem;

import java.util.ArrayList;

public class WLTextTDBallChoicePage extends Page {

    public WLTextTDBallChoicePage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment(Bundle bundle) {
        // The supplied bundle is changed in place, with any earlier "key" value overwritten; a
        // null bundle throws.
        bundle.putString("key",getKey());
        return MultipleChoiceFragment.create(bundle);
    }

    /**
     * Leaves dest unchanged, so this page produces no review entries.
     */
    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
    }
}
