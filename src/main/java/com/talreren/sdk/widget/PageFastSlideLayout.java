/*
 * Turns a press held for one second inside an inset region into a long-press mode, with a
 * vibration and a focus-point bitmap drawn under the finger; in that mode, horizontal dragging is
 * reported to a listener as whole tab steps. dispatchTouchEvent copies every incoming event and
 * schedules a LONG_PRESS message on ACTION_DOWN. During a long press, it turns the ACTION_MOVE
 * distance from the long-press anchor into tab steps. GestureHandler runs dispatchLongPress when
 * the delay expires, and cancel ends the mode on ACTION_UP or ACTION_CANCEL. draw reads the same
 * shared event copy and mInLongPress flag. setOnGestUreListener must run before a long press
 * starts, since the long-press path calls the listener and divides by the tab length that method
 * sets.
 */
package com.talreren.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.RelativeLayout;

import com.talreren.sdk.R;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.ScreenUtils;

public class PageFastSlideLayout extends RelativeLayout{

    /**
     * Delay from the down time to the LONG_PRESS message, in milliseconds; getDownTime and
     * sendEmptyMessageAtTime both use the uptimeMillis clock, so the two add directly.
     */
    private static final int LONGPRESS_TIMEOUT = 1000;
    private static final int LONG_PRESS = 1;
    private Vibrator vibrato;
    /**
     * 查看事件游戏策略接口
     */
    private OnGestureListener mListener;
    /**
     * Copy of the most recent event of any action, replaced on each dispatch; only ACTION_DOWN
     * recycles the previous copy first. draw reads it for the focus point, and it is passed to
     * onLongPress and onLongPressUp.
     */
    private MotionEvent mCurrentDownEvent;
    /**
     * Anchor of the drag: the event copy that was current when the long press fired, whose X all
     * later tab counts are measured from.
     */
    private MotionEvent mOnLongPressedDownEvent;
    private VelocityTracker mVelocityTracker;
    private boolean mInLongPress = true;
    private boolean mIsLongpressEnabled = true;
    private final Bitmap mFocusPointBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.focuspoint_icon)).getBitmap();
    private final int mFocusPointBitmap_Width = mFocusPointBitmap.getWidth();
    private final int mFocusPointBitmap_Height = mFocusPointBitmap.getHeight();
    private boolean isInit = true;

    /**
     * Insets from the view's left, right, top and bottom edges; a down outside the rectangle they
     * leave never schedules a long press. They default to 0 and come from the layout attributes or
     * the setters.
     */
    private float mUnLongPressedLeft = 0;
    private float mUnLongPressedRight = 0;
    private float mUnLongPressedTop = 0;
    private float mUnLongPressedBottom = 0;
    /**
     * Width of one tab in pixels, set by setOnGestUreListener from the screen width divided by the
     * page count.
     */
    private int mTabLength = 0;
    /**
     * Total tab steps already reported during the current long press; reset to 0 when a long press
     * starts.
     */
    private int mMoveTabs = 0;
    /**
     * Created on the constructing thread, so LONG_PRESS messages are handled on that thread's
     * looper.
     */
    private final Handler mHandler = new GestureHandler();
    /**
     * 长按操作后回滚事件执行类别
     */
    public final static int FLING_RANK_ONE = 1;
    public final static int FLING_RANK_TWO = 2;
    public final static int FLING_RANK_THREE = 3;
    public final static int FLING_RANK_FOUR = 4;
    public final static int FLING_RANK_FIVE = 5;
    public final static int FLING_RANK_SIX = 6;
    /**
     * 查看事件方向类别
     */
    public final static int FLING_LEFT = 1;
    public final static int FLING_RIGHT = 2;
    public final static int FLING_TOP = 3;
    public final static int FLING_BOTTOM = 4;

    public PageFastSlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute indices 0 to 3 map to the left, right, top and bottom insets; a missing
        // attribute gives 0.
        TypedArray typeA = context.obtainStyledAttributes(attrs, R.styleable.PageFastSlideLayout);
        mUnLongPressedLeft = typeA.getDimension(0,0);
        mUnLongPressedRight = typeA.getDimension(1,0);
        mUnLongPressedTop = typeA.getDimension(2,0);
        mUnLongPressedBottom = typeA.getDimension(3,0);
        typeA.recycle();
        vibrato = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    //重写分发首先保证长按用户指定区域
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        final VelocityTracker velocityTracker = mVelocityTracker;
        velocityTracker.addMovement(event);

        if ((event.getAction()&MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN && mCurrentDownEvent != null) {
            mCurrentDownEvent.recycle();
        }
        mCurrentDownEvent = MotionEvent.obtain(event);

        switch (event.getAction()&MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mInLongPress = false;
                // Raw screen coordinates are compared with this view's own width and height minus
                // the insets; with all insets 0 and a width of 1080, a down at raw X 500
                // qualifies. Any pending message is removed first, so only one long press is ever
                // scheduled.
                if (mIsLongpressEnabled
                        && event.getRawX() > mUnLongPressedLeft && event.getRawX() < (getWidth() - mUnLongPressedRight)
                        && event.getRawY() > mUnLongPressedTop && event.getRawY() < (getHeight() - mUnLongPressedBottom)) {
                    mHandler.removeMessages(LONG_PRESS);
                    mHandler.sendEmptyMessageAtTime(LONG_PRESS, mCurrentDownEvent.getDownTime() + LONGPRESS_TIMEOUT);
                }
                break;
            case MotionEvent.ACTION_UP:
                cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInLongPress) {
                    invalidate();
                    int flingTabCount = 0;
                    // The total step count is round(anchor X minus current X, divided by tab
                    // length), positive when the finger moves left, and subtracting mMoveTabs
                    // leaves only the change since the last move. With a tab length of 270 and
                    // anchor X 800: at X 500, round(1.11) = 1, so 1 is reported; at X 480,
                    // round(1.19) = 1, so 0 is reported; at X 200, round(2.22) = 2, so 1 is
                    // reported.
                    flingTabCount = Math.round((mOnLongPressedDownEvent.getX() - mCurrentDownEvent.getX())/mTabLength);
                    flingTabCount = flingTabCount - mMoveTabs;
                    mMoveTabs = Math.round((mOnLongPressedDownEvent.getX() - mCurrentDownEvent.getX())/mTabLength);
                    mListener.onFling(mOnLongPressedDownEvent,event,flingTabCount);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
        }
        //自身Touch事件的消耗不会影响到分发事件
        super.dispatchTouchEvent(event);
        // Claims every event whatever the children returned, so the rest of the gesture keeps
        // arriving here.
        return true;
    }

    /**
     * Drops any pending long press and releases the velocity tracker, which dispatchTouchEvent
     * obtains again on the next event. Only an active long press notifies the listener, stops the
     * vibration and redraws to erase the focus point.
     */
    private void cancel() {
        mHandler.removeMessages(LONG_PRESS);
        mVelocityTracker.recycle();
        mVelocityTracker = null;
        if(mInLongPress) {
            mInLongPress = false;
            mListener.onLongPressUp(mCurrentDownEvent);
            vibrato.cancel();
            invalidate();
        }
    }

    public void setUnLongPressedLeft(float unlongpressed) {
        mUnLongPressedLeft = unlongpressed;
    }
    public void setUnLongPressedRight(float unlongpressed) {
        mUnLongPressedRight = unlongpressed;
    }
    public void setUnLongPressedTop(float unlongpressed) {
        mUnLongPressedTop = unlongpressed;
    }
    public void setUnLongPressedBottom(float unlongpressed) {
        mUnLongPressedBottom = unlongpressed;
    }

    /**
     * The argument order is left, top, right, bottom, unlike the order of the fields.
     */
    public void setUnLongPressed(float left, float top, float right,float bottom) {
        mUnLongPressedLeft = left;
        mUnLongPressedRight = right;
        mUnLongPressedTop = top;
        mUnLongPressedBottom = bottom;
    }

    private void dispatchLongPress() {
        mInLongPress = true;
        onLongPress(mCurrentDownEvent);
    }

    /**
     * Records the anchor, resets the step count, notifies the listener, vibrates for 100 ms and
     * redraws so that draw shows the focus point.
     */
    private void onLongPress(MotionEvent event) {
        mOnLongPressedDownEvent = mCurrentDownEvent;
        mMoveTabs = 0;
        mListener.onLongPress(event);
        vibrato.vibrate(100);
        invalidate();
    }

    public void setIsLongpressEnabled(boolean isLongpressEnabled) {
        mIsLongpressEnabled = isLongpressEnabled;
    }

    public boolean isLongpressEnabled() {
        return mIsLongpressEnabled;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The first draw call adds nothing; after that, the bitmap is centred on the latest
        // event's position, so a 40 by 40 bitmap at touch (300, 500) is drawn from (280, 480).
        // Each invalidate on a move makes it follow the finger.
        if (!isInit) {
            if (mInLongPress) {
                if (mCurrentDownEvent != null) {
                    canvas.save();
                    canvas.drawBitmap(mFocusPointBitmap, mCurrentDownEvent.getX() - mFocusPointBitmap_Width /2,
                            mCurrentDownEvent.getY() - mFocusPointBitmap_Height /2, null);
                    canvas.restore();
                }
            }

        }
        isInit = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public static interface OnGestureListener {
        public abstract void onLongPressUp(MotionEvent event);
        public abstract void onLongPress(MotionEvent event);
        public abstract boolean onFling(MotionEvent downEvent, MotionEvent currentMoveEvent,
                                        int flingTabCount);
    }

    public void setOnGestUreListener(OnGestureListener listener,int pageCount) {
        mListener = listener;
        // Uses the whole screen width, not this view's width: 1080 pixels with a pageCount of 4
        // gives 270.
        mTabLength = Math.round((float) ScreenUtils.screenDisplayMetrics(ZAApplicationContext.getContext()).widthPixels/pageCount);
    }

    private class GestureHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LONG_PRESS:
                    dispatchLongPress();
                    break;

                default:
                    throw new RuntimeException("Unknown message " + msg); //never
            }
        }
    }




}
