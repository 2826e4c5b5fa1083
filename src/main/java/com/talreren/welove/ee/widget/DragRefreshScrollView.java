/*
 * Passes downward drags that begin while the scroll view is at its top to a parent
 * DragRefreshLinearLayout, so the parent pulls instead of the list scrolling. The forwarding flag
 * makes sure the matching UP also reaches the parent so it can spring back.
 */
package com.talreren.welove.ee.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DragRefreshScrollView extends ScrollView {
    float scrollY = 0;
    private boolean forwarding = false;

    public DragRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN records the start point and falls through to the MOVE check, where the zero
                // distance keeps it with the ScrollView.
                scrollY = ev.getY();
                forwarding = false;
            case MotionEvent.ACTION_MOVE:
                if (this.getScrollY() == 0 && scrollY - ev.getY() < 0) {
                    if (getParent() != null && getParent() instanceof DragRefreshLinearLayout) {
                        forwarding = true;
                        return ((DragRefreshLinearLayout) getParent()).onTouchEvent(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // UP goes to the parent if any earlier move was forwarded, even when the finger
                // has since moved back up.
                if (forwarding || (this.getScrollY() == 0 && scrollY - ev.getY() < 0)) {
                    forwarding = false;
                    if (getParent() != null && getParent() instanceof DragRefreshLinearLayout) {
                        return ((DragRefreshLinearLayout) getParent()).onTouchEvent(ev);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
