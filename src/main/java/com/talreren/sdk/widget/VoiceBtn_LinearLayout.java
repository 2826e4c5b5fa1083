/*
 * LinearLayout whose touch handling is switched by one flag: when false, children always receive
 * events and this layout's own touches are copied to an onSetTouchEvent callback; when true,
 * default interception applies and the callback is skipped.
 */
package com.talreren.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class VoiceBtn_LinearLayout extends LinearLayout {

    private boolean isInterceptTouchEvent = false;
    private onSetTouchEvent mSetOnTouchEvent;

    public VoiceBtn_LinearLayout(Context context) {
        super(context);
    }

    public VoiceBtn_LinearLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isInterceptTouchEvent && mSetOnTouchEvent != null){
            mSetOnTouchEvent.onBtnTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the flag is false this never intercepts, so the callback only sees touches the
        // children leave unconsumed.
        return !isInterceptTouchEvent ? false : super.onInterceptTouchEvent(ev);
    }

    public interface onSetTouchEvent{
        public void onBtnTouchEvent(MotionEvent event);
    }

    public void SetOnTouchEvent(onSetTouchEvent setTouchEvent, boolean isInterceptTouchEvent) {
        mSetOnTouchEvent = setTouchEvent;
        this.isInterceptTouchEvent = isInterceptTouchEvent;
    }

    public void SetInterceptTouchEvent(boolean isInterceptTouchEvent) {
        this.isInterceptTouchEvent = isInterceptTouchEvent;
    }
}
