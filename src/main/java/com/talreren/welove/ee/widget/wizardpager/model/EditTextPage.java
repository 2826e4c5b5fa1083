/*
 * Wizard page model whose step is shown by an EditTextFragment tied to this page's key.
 */
package com.talreren.welove.ee.widget.wizardpager.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talreren.welove.ee.fragment.profile.EditTextFragment;
import com.talreren.welove.ui.wizardpager.ModelCallbacks;
import com.talreren.welove.ui.wizardpager.Page;
import com.talreren.welove.ui.wizardpager.ReviewItem;

import java.util.ArrayList;

public class EditTextPage extends Page {

    public EditTextPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment(Bundle bundle) {
        // The key goes into the bundle the caller passed in, replacing any value already stored
        // under "key"; a null bundle throws.
        bundle.putString("key",getKey());
        return EditTextFragment.create(bundle);
    }

    /**
     * Nothing is appended to dest, so this page has no review entries.
     */
    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
    }
}
