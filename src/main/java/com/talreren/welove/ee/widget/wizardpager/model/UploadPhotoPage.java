/*
 * Wizard page model whose step is an UploadIdentityPhotoFragment, given this page's key through
 * its bundle.
 */
package com.talreren.welove.ee.widget.wizardpager.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talreren.welove.ee.fragment.profile.UploadIdentityPhotoFragment;
import com.talreren.welove.ui.wizardpager.ModelCallbacks;
import com.talreren.welove.ui.wizardpager.Page;
import com.talreren.welove.ui.wizardpager.ReviewItem;

import java.util.ArrayList;

public class UploadPhotoPage extends Page {

    public UploadPhotoPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment(Bundle bundle) {
        // Puts the key into the caller's own bundle, replacing any existing "key" entry; null
        // throws a NullPointerException.
        bundle.putString("key",getKey());
        return UploadIdentityPhotoFragment.create(bundle);
    }

    /**
     * Empty body: no review rows are added for this page.
     */
    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
    }
}
