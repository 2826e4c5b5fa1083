/*
 * Tells the slide-expandable base which child of each row to expand and which child to hide, by
 * looking each one up in the row by its view id.
 */
package com.talreren.sdk.adapter.slideexpandable;

import android.view.View;
import android.widget.ListAdapter;

import com.talreren.sdk.R;

public class SlideExpandableListAdapter extends AbstractSlideExpandableListAdapter {

    private int item_view_id;
    private int expandable_view_id;

    public SlideExpandableListAdapter(ListAdapter wrapped, int item_view_id, int expandable_view_id) {
        super(wrapped);

        this.item_view_id = item_view_id;
        this.expandable_view_id = expandable_view_id;
    }

    /**
     * Uses the ids R.id.unexpandable_item and R.id.expandable, so every row layout must contain
     * both views, or findViewById returns null.
     */
    public SlideExpandableListAdapter(ListAdapter wrapped) {
        this(wrapped, R.id.unexpandable_item, R.id.expandable);
    }

    @Override
    public View getExpandableView(View rowView) {
        return rowView.findViewById(expandable_view_id);
    }

    @Override
    public View getUnExpandView(View rowView) {
        return rowView.findViewById(item_view_id);
    }
}
