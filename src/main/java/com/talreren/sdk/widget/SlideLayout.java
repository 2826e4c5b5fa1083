/*
 * Drawer-style container that slides its second child sideways over its first, which stays in
 * place underneath. Every child is laid out at the top-left with the container's size, and only
 * the child at index 1 is ever scrolled, so at least two children are needed. Whether a gesture
 * may drag is decided on ACTION_DOWN in dispatchTouchEvent from where it lands.
 * onInterceptTouchEvent then takes the gesture from the children, and onTouchEvent makes the child
 * follow the finger and picks open or closed on release. The chosen end position is animated by
 * one shared Scroller whose offsets computeScroll applies frame by frame.
 */
package com.talreren.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.talreren.sdk.util.ScreenUtils;

/**
 * 滑动布局,根据scroll,scroller,onTouchEvent()实现的滑动,滑动的是ViewGroup里第二个View
 * scrollTo(),scroller是针对那个View原来的位置而言滑动的而非相对于本View
 */

public class SlideLayout extends ViewGroup {
    // Touch State
    public static final int TOUCH_STATE_RESTART = 0;
    /**
     * SCROLLING marks a touch that began while the Scroller was still animating; such gestures are
     * dropped.
     */
    public static final int TOUCH_STATE_SCROLLING = 1;

    // Scroll State
    public static final int SCROLL_STATE_NO_ALLOW = 0;
    /**
     * ALLOW is set on ACTION_DOWN only when the touch lands in the drag strip for the current
     * direction and state; the move and release handling check it.
     */
    public static final int SCROLL_STATE_ALLOW = 1;

    // Screen state
    public static final int SCREEN_STATE_CLOSE = 0;
    /**
     * Records the target state chosen when an animation starts, not whether it has finished.
     */
    public static final int SCREEN_STATE_OPEN = 1;

    // Scroll to
    public static final int SCROLL_TO_NONE = -1;
    /**
     * RIGHT opens by sliding the content right (scrollX of child 1 goes negative), uncovering the
     * first child at the left; LEFT mirrors this with positive scrollX.
     */
    public static final int SCROLL_TO_RIGHT = 0;
    public static final int SCROLL_TO_LEFT = 1;

    /**
     * startScroll replaces any run in progress, and isFinished() gates new gestures and open().
     */
    private Scroller mScroller;
    private int mScreenState = SCREEN_STATE_CLOSE;
    private int mTouchState = TOUCH_STATE_RESTART;
    private int mScrollState = SCROLL_STATE_NO_ALLOW;
    /**
     * For RIGHT this is 54 dp (e.g. 108 px at density 2), the drag strip and the width of content
     * left showing when open; for LEFT it is screen width minus 54 dp (1080 - 108 = 972), the open
     * scrollX and the x where the right-edge strip begins.
     */
    private int mWidth;
    private VelocityTracker mVelocityTracker;
    /**
     * Horizontal velocity in px/s from the last ACTION_MOVE seen by onTouchEvent; ACTION_UP reads
     * it to detect a fling.
     */
    private int mVelocityValue = 0;
    /**
     * Armed when an allowed touch starts on the visible strip of an open layout; any move seen in
     * onInterceptTouchEvent clears it, so only a tap closes on ACTION_UP.
     */
    private boolean mOnClick = false;
    private int mLeftOrRight = SCROLL_TO_RIGHT;

    /**
     * OrientationType should be SCROLL_TO_RIGHT or SCROLL_TO_LEFT; any other value leaves every
     * direction branch untaken, so the content never moves.
     */
    public SlideLayout(Context context,int OrientationType) {
        super(context);
        mLeftOrRight = OrientationType;
        mScroller = new Scroller(context);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this converts 54 dp to pixels.
        mWidth = (int) TypedValue.applyDimension(1, 54f, getResources().getDisplayMetrics());
        if(mLeftOrRight == SCROLL_TO_LEFT){
            // getWidth() is still 0 during construction, so the screen width from display metrics
            // is used.
            mWidth = ScreenUtils.screenDisplayMetrics(context.getApplicationContext()).widthPixels-mWidth;
        }
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When inflated from XML the direction is always LEFT.
        mLeftOrRight = SCROLL_TO_LEFT;
        mScroller = new Scroller(context);
        mWidth = (int) TypedValue.applyDimension(1, 54f, getResources().getDisplayMetrics());
        if(mLeftOrRight == SCROLL_TO_LEFT){
            mWidth = ScreenUtils.screenDisplayMetrics(context.getApplicationContext()).widthPixels-mWidth;
        }
    }

    public SlideLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This path leaves mWidth at 0 and the direction at RIGHT until setLeftOrRight is called.
        mScroller = new Scroller(context);
    }

    /**
     * mWidth is recomputed here for the new direction.
     */
    public void setLeftOrRight(int type){
        // The child's current scrollX is not changed; only later gestures and animations use the
        // new direction and width.
        mLeftOrRight = type;
        mWidth = (int) TypedValue.applyDimension(1, 54f, getResources().getDisplayMetrics());
        if(mLeftOrRight == SCROLL_TO_LEFT){
            mWidth = ScreenUtils.screenDisplayMetrics(getContext().getApplicationContext()).widthPixels-mWidth;
        }
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 设置child的位置
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cHeight = child.getMeasuredHeight();
            int cWidth = child.getMeasuredWidth();
            // Opening scrolls child 1's content rather than moving its bounds, so every child
            // keeps the same frame.
            child.layout(0, 0, cWidth, cHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 得到父视图（本视图）的宽和高
        int pWidth = MeasureSpec.getSize(widthMeasureSpec);
        int pHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The spec sizes are taken whatever the mode, so wrap_content behaves like match_parent
        // here.
        setMeasuredDimension(pWidth, pHeight);
        // 测量子视图大小-子视图大小取决于父视图
        for (int i = 0; i < getChildCount(); i++) {
            // Children get the parent's own specs, not specs built from their LayoutParams.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean flag = false;
        // Every event is added to the shared tracker first, including events this method later
        // swallows.
        obtainVelocityTracker(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_RESTART
                        : TOUCH_STATE_SCROLLING;
                if (mTouchState == TOUCH_STATE_RESTART) {
                    int x = (int) ev.getX();
                    int screenWidth = getWidth();
                    // RIGHT: a closed layout accepts drags starting within mWidth of the left edge
                    // (x <= 108 at density 2); an open one only the strip of content still showing
                    // at the right (x >= width - 108), which also arms mOnClick.
                    if (mLeftOrRight == SCROLL_TO_RIGHT && ((x <= mWidth && mScreenState == SCREEN_STATE_CLOSE && mTouchState == TOUCH_STATE_RESTART) ||
                            (x >= screenWidth - mWidth && mScreenState == SCREEN_STATE_OPEN && mTouchState == TOUCH_STATE_RESTART))) {
                        if (mScreenState == SCREEN_STATE_OPEN) {
                            mOnClick = true;
                        }
                        mScrollState = SCROLL_STATE_ALLOW;
                    }else if(mLeftOrRight == SCROLL_TO_LEFT && ((x >= mWidth && mScreenState == SCREEN_STATE_CLOSE && mTouchState == TOUCH_STATE_RESTART) || (x <= screenWidth - mWidth && mScreenState == SCREEN_STATE_OPEN && mTouchState == TOUCH_STATE_RESTART))){
                        if (mScreenState == SCREEN_STATE_OPEN) {
                            mOnClick = true;
                        }
                        mScrollState = SCROLL_STATE_ALLOW;
                    }else {
                        // Touches anywhere else go to the children and cannot drag the content.
                        mOnClick = false;
                        mScrollState = SCROLL_STATE_NO_ALLOW;
                    }
                }else{
                    // Returning false on ACTION_DOWN means no further events of this gesture reach
                    // the view, so touches during an animation are dropped.
                    return flag;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.computeCurrentVelocity(1000,
                        ViewConfiguration.getMaximumFlingVelocity());
                // RIGHT: once the finger enters the rightmost mWidth strip, moves are consumed
                // here and reach neither children nor onTouchEvent, so the content stops at
                // scrollX -(width - mWidth), the open position.
                if (mLeftOrRight == SCROLL_TO_RIGHT && mScrollState == SCROLL_STATE_ALLOW
                        && getWidth() - (int) ev.getX() < mWidth) {
                    // 按焦点把ListView推离左边
                    return true;
                }else if((mLeftOrRight == SCROLL_TO_LEFT && mScrollState == SCROLL_STATE_ALLOW
                            && getWidth() - (int) ev.getX() > mWidth)){
                    // LEFT: moves with x below width - mWidth (e.g. x < 108) are consumed the same
                    // way, holding the content at scrollX mWidth.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The tracker is recycled before the release is passed on; later handlers obtain a
                // fresh one for this last event.
                releaseVelocityTracker();
                // A tap on the visible strip of an open layout closes it over 500 ms, scrolling
                // child 1 back to 0.
                if (mOnClick) {
                    mOnClick = false;
                    mScreenState = SCREEN_STATE_CLOSE;
                    if (mLeftOrRight == SCROLL_TO_RIGHT) {
                        mScroller.startScroll(getChildAt(1).getScrollX(), 0,
                                -getChildAt(1).getScrollX(), 0, 500);
                    }else if(mLeftOrRight == SCROLL_TO_LEFT){
                        // LEFT open positions have scrollX >= 0, so -|scrollX| also brings it to
                        // 0.
                        mScroller.startScroll(getChildAt(1).getScrollX(), 0,
                                -Math.abs(getChildAt(1).getScrollX()), 0, 500);
                    }
                    invalidate();
                }
                break;
        }
        // Events not returned early go through normal dispatch, so interception and the children
        // still see them.
        flag = super.dispatchTouchEvent(ev);
        return flag;
    }

    /**
     * 拦截子视图的处理方式
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the rest of the gesture from the children and sends it to
        // onTouchEvent.
        boolean flag = true;
        obtainVelocityTracker(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 判断，记录该次滑动事件是重新开始（为TOUCH_STATE_RESTART）还是滑动（为TOUCH_STATE_SCROLLING）
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_RESTART
                        : TOUCH_STATE_SCROLLING;
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    // 仍在滚动时不拦截
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mOnClick = false;
                mVelocityTracker.computeCurrentVelocity(1000,
                        ViewConfiguration.getMaximumFlingVelocity());
                // Only a drag that started in an allowed strip and moves faster than 200 px/s
                // horizontally is taken; slower drags stay with the children.
                if (mScrollState == SCROLL_STATE_ALLOW
                        && Math.abs(mVelocityTracker.getXVelocity()) > 200) {
                    // 拦截该次事件序列，后续都交给自己的onTouchEvent处理
                    return flag;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 释放跟踪器
                releaseVelocityTracker();
                // Taking an allowed release on an open layout gives the children ACTION_CANCEL
                // instead of the release.
                if (mScrollState == SCROLL_STATE_ALLOW
                        && mScreenState == SCREEN_STATE_OPEN) {
                    return flag;
                }
                break;
        }
        flag = super.onInterceptTouchEvent(ev);
        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = false;
        obtainVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_RESTART
                        : TOUCH_STATE_SCROLLING;
                // 如果处于滑动手势，不处理该次MotionEvent事件
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    return flag;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.computeCurrentVelocity(1000,
                        ViewConfiguration.getMaximumFlingVelocity());
                // Stored because the fling test on ACTION_UP uses the velocity from the last move.
                mVelocityValue = (int) mVelocityTracker.getXVelocity();
                // 跟随手指滑动
                if(mLeftOrRight == SCROLL_TO_RIGHT) {
                    // scrollX = -x puts the content's left edge under the finger, e.g. x = 300
                    // gives scrollX -300, content shifted 300 px right.
                    getChildAt(1).scrollTo(-(int) event.getX(), 0);
                }else if(mLeftOrRight == SCROLL_TO_LEFT) {
                    // scrollX = width - x puts the right edge under the finger, e.g. width 1080
                    // and x = 780 give scrollX 300, content shifted 300 px left.
                    getChildAt(1).scrollTo(getWidth() - (int) event.getX(), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a gesture that began in a drag strip settles; a fling is over 2000 px/s,
                // positive meaning rightward.
                if (mScrollState == SCROLL_STATE_ALLOW) {
                    if (mVelocityValue > 2000) {
                        // 根据滑动速度释放上来，屏幕为左
                        if (mLeftOrRight == SCROLL_TO_RIGHT) {
                            mScreenState = SCREEN_STATE_OPEN;
                            // From scrollX <= 0 this ends at -(width - mWidth): from -300 with
                            // width 1080 and mWidth 108, dx = -(1080 - 300 - 108) = -672, ending
                            // at -972 so 108 px of content stay visible.
                            mScroller.startScroll(getChildAt(1).getScrollX(), 0, -(getWidth()-Math.abs(getChildAt(1).getScrollX())-mWidth), 0,
                                    250);
                        } else if (mLeftOrRight == SCROLL_TO_LEFT) {
                            // A rightward fling closes a LEFT layout, animating scrollX down to 0.
                            mScreenState = SCREEN_STATE_CLOSE;
                            mScroller.startScroll(getChildAt(1).getScrollX(), 0, -Math.abs(getChildAt(1).getScrollX()), 0,
                                    250);
                        }
                        invalidate();
                    } else if (mVelocityValue < -2000) {
                        // 根据滑动速度释放上来，屏幕为右
                        if (mLeftOrRight == SCROLL_TO_RIGHT) {
                            mScreenState = SCREEN_STATE_CLOSE;
                            mScroller.startScroll(getChildAt(1).getScrollX(), 0, -getChildAt(1).getScrollX(), 0,
                                    250);
                        } else if (mLeftOrRight == SCROLL_TO_LEFT) {
                            mScreenState = SCREEN_STATE_OPEN;
                            // From scrollX >= 0 this ends at mWidth: from 300 with mWidth 972, dx
                            // = 672, ending at 972.
                            mScroller.startScroll(getChildAt(1).getScrollX(), 0, mWidth-Math.abs(getChildAt(1).getScrollX()), 0,
                                    250);
                        }
                        invalidate();
                    } else {
                        // Without a fling the release point decides: the left half for RIGHT or
                        // the right half for LEFT closes, anything else opens, each over 500 ms.
                        if ((mLeftOrRight == SCROLL_TO_RIGHT && event.getX() < getWidth() / 2)
                                || (mLeftOrRight == SCROLL_TO_LEFT && event.getX() > getWidth()/2)){
                            // 释放上来，屏幕为左
                            mScreenState = SCREEN_STATE_CLOSE;
                            if (mLeftOrRight == SCROLL_TO_RIGHT) {
                                mScroller.startScroll(getChildAt(1).getScrollX(), 0, -getChildAt(1).getScrollX(), 0, 500);
                            }else if(mLeftOrRight == SCROLL_TO_LEFT) {
                                mScroller.startScroll(getChildAt(1)
                                .getScrollX(), 0, -Math.abs(getChildAt(1)
                                .getScrollX()), 0, 500);
                            }
                            invalidate();
                        } else {
                            // 释放上来，屏幕为右
                            mScreenState = SCREEN_STATE_OPEN;
                            if (mLeftOrRight == SCROLL_TO_RIGHT) {
                                mScroller.startScroll(getChildAt(1).getScrollX(), 0, -(getWidth()-Math.abs(getChildAt(1).getScrollX())-mWidth), 0, 500);
                            }else if(mLeftOrRight == SCROLL_TO_LEFT) {
                                mScroller
                                    .startScroll(getChildAt(1).getScrollX(), 0,
                                            mWidth-Math.abs(getChildAt(1).getScrollX()), 0, 500);
                            }
                            invalidate();
                        }
                    }
                }
                break;
        }
        flag = super.onTouchEvent(event);
        return flag;
    }

    /**
     * Does nothing while an animation runs; otherwise animates to the open position with the same
     * formulas as a release.
     */
    public void open() {
        mTouchState = mScroller.isFinished() ? TOUCH_STATE_RESTART
                : TOUCH_STATE_SCROLLING;
        if (mTouchState == TOUCH_STATE_RESTART) {
            mScreenState = SCREEN_STATE_OPEN;
            if (mLeftOrRight == SCROLL_TO_RIGHT) {
                mScroller.startScroll(getChildAt(1).getScrollX(), 0, -(getWidth()-Math.abs(getChildAt(1).getScrollX())-mWidth), 0, 500);
            }else if(mLeftOrRight == SCROLL_TO_LEFT) {
                mScroller
                        .startScroll(getChildAt(1).getScrollX(), 0,
                                mWidth - Math.abs(getChildAt(1).getScrollX()), 0, 500);
            }
            invalidate();
        }
    }

    /**
     * Unlike open(), this does not wait for a running animation: startScroll restarts from the
     * current scrollX toward 0.
     */
    public void close() {
        mScreenState = SCREEN_STATE_CLOSE;
        if(mLeftOrRight == SCROLL_TO_RIGHT) {
            mScroller.startScroll(getChildAt(1).getScrollX(), 0, -getChildAt(1).getScrollX(), 0, 500);
        }else if(mLeftOrRight == SCROLL_TO_LEFT) {
            mScroller.startScroll(getChildAt(1).getScrollX(), 0,
                    -Math.abs(getChildAt(1).getScrollX()), 0, 500);
        }
        invalidate();
    }

    /**
     * The Scroller keeps running after the swap and computeScroll applies it to whatever is child
     * 1, so the new view jumps to the old offset and animates to 0.
     */
    public void close(View view) {
        mScreenState = SCREEN_STATE_CLOSE;
        if(mLeftOrRight == SCROLL_TO_RIGHT) {
            mScroller.startScroll(getChildAt(1).getScrollX(), 0, -getChildAt(1).getScrollX(), 0, 500);
        }else if(mLeftOrRight == SCROLL_TO_LEFT) {
            mScroller.startScroll(getChildAt(1).getScrollX(), 0,
                    -Math.abs(getChildAt(1).getScrollX()), 0, 500);
        }
        invalidate();
        setContentView(view);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            // Runs during drawing; each step moves child 1, and postInvalidate asks for another
            // frame until the Scroller reports it is finished.
            getChildAt(1).scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Lazily creates one tracker shared by all three touch methods.
     */
    private void obtainVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * A recycled tracker must not be reused, so the field is cleared and the next obtain creates a
     * new one.
     */
    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Reports the state chosen when the last animation started, even while it is still running.
     */
    public int getScreenState() {
        return mScreenState;
    }

    /**
     * Swaps out the sliding child at index 1, giving the new one this layout's own LayoutParams;
     * child 0 is untouched.
     */
    public void setContentView(View view) {
        removeViewAt(1);
        addView(view, 1, getLayoutParams());
    }

    public interface OnOpenListener {
        public void open();
    }

    public interface OnCloseListener {
        public void close();
    }
}
