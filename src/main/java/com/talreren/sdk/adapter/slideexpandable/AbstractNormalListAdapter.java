/*
 * Wraps a ListAdapter with no expansion state: saving hands back the given superState unchanged,
 * restoring ignores what it is given, and collapseLastOpen always reports false.
 */
package com.talreren.sdk.adapter.slideexpandable;

import android.os.Parcelable;
import android.widget.ListAdapter;

public abstract class AbstractNormalListAdapter extends WrapperListAdapterImpl {

    public AbstractNormalListAdapter(ListAdapter wrapped) {
        super(wrapped);
    }

    public Parcelable onSaveInstanceState(Parcelable superState) {
        return superState;
    }

    public void onRestoreInstanceState(AbstractSlideExpandableListAdapter.SavedState ss) {

    }

    public boolean collapseLastOpen() {
        return false;
    }

}
