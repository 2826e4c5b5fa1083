/*
 * Concrete form of the no-op wrapper; it only passes the wrapped adapter to its parent.
 */
package com.talreren.sdk.adapter.slideexpandable;

import android.widget.ListAdapter;

public class NormalListAdapter extends AbstractNormalListAdapter {

    public NormalListAdapter(ListAdapter wrapped) {
        super(wrapped);
    }

}
