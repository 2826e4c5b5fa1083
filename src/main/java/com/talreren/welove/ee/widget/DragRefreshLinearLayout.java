/*
 * Lets the user drag the layout's content downward and springs it back to its rest position on
 * release, driving a small state machine from touch events. onTouchEvent moves between DONE,
 * PULL_To_REFRESH and RELEASE_To_REFRESH, and shifts the content by a third of the finger travel.
 * When the state returns to DONE, changeHeaderViewByState starts a Scroller animation back to
 * zero. computeScroll advances that animation on each redraw and turns touch handling back on once
 * the scroller is idle. A child DragRefreshScrollView forwards its over-the-top drags here.
 */
package com.talreren.welove.ee.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.talreren.welove.ee.R;

public class DragRefreshLinearLayout extends LinearLayout {

    private static final int RELEASE_To_REFRESH = 0;
    private static final int PULL_To_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;
    private static final int LOADING = 4;
    /**
     * Finger travel is divided by this before it moves the content, so a 90 px drag shifts it 30
     * px.
     */
    private static final int RATIO = 3;

    /**
     * Whether startY holds the start of the current gesture; it is set by the first DOWN or MOVE
     * and cleared on UP.
     */
    private boolean isRecored;
    private int headContentHeight;
    private int startY;
    private int state;
    private Scroller scroller;
    private OnRefreshListener refreshListener;
    private boolean isRefreshable;

    /**
     * This constructor prepares the view the same way as the XML constructor.
     */
    public DragRefreshLinearLayout(Context context) {
        super(context);
        init(context, R.drawable.pic_default_image);
    }

    public DragRefreshLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, R.drawable.pic_default_image);
    }

    /**
     * @param research_drawable_id 下拉时弹出界面的大小,即最大的Y值
     */
    private void init(Context context, int research_drawable_id) {

        scroller = new Scroller(getContext());
        // The hidden header is 40% of the drawable's height: a 200 px image gives 80 px, and the
        // top padding of -80 px pulls the content up by that much.
        headContentHeight = (int) (getResources().getDrawable(research_drawable_id).getIntrinsicHeight() * 0.4);
        setPadding(0, -1 * headContentHeight, 0, 0);

        //初始时不显示可拖动框
        state = DONE;
        isRefreshable = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, every touch is consumed with no effect; this lasts from a release until
        // computeScroll finds the scroller idle.
        if (!isRefreshable) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!isRecored) {
                    isRecored = true;
                    startY = (int) event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (state == DONE) {
                }
                // A release from either pulling state springs back and blocks touches until the
                // spring-back finishes.
                if (state == PULL_To_REFRESH) {
                    state = DONE;
                    changeHeaderViewByState();
                    isRefreshable = false;
                }
                if (state == RELEASE_To_REFRESH) {
                    state = DONE;
                    changeHeaderViewByState();
                    isRefreshable = false;
                }
                isRecored = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int tempY = (int) event.getY();

                if (!isRecored) {
                    isRecored = true;
                    startY = tempY;
                }
                if (state != REFRESHING && isRecored && state != LOADING) {
                    if (state == RELEASE_To_REFRESH) {
                    }
                    if (state == DONE) {
                    }
                    if (state == PULL_To_REFRESH) {
                        // Switches to the release state once the scaled drag reaches the header
                        // height, e.g. 240 px of travel with an 80 px header.
                        if ((tempY - startY) / RATIO >= headContentHeight) {
                            state = RELEASE_To_REFRESH;
                            changeHeaderViewByState();
                        }
                        // Dragging back to or above the start point returns to DONE, which starts
                        // the spring-back.
                        if (tempY - startY <= 0) {
                            state = DONE;
                            changeHeaderViewByState();
                        }
                    }
                    if (state == DONE) {
                        if (tempY - startY > 0) {
                            state = PULL_To_REFRESH;
                            changeHeaderViewByState();
                        }
                    }
                    if (state == PULL_To_REFRESH || state == RELEASE_To_REFRESH) {
                        // Scrolls to the negative of the scroller's position plus the scaled drag,
                        // so the content moves down as the finger does.
                        scrollTo(scroller.getCurrX(), (scroller.getCurrY() + (tempY - startY) / RATIO) * -1);
                        this.postInvalidate();
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame applies its position and requests another frame;
        // once it stops, touch handling is re-enabled, which also happens on ordinary redraws.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else {
            isRefreshable = true;
        }
    }

    private void changeHeaderViewByState() {
        switch (state) {
            case RELEASE_To_REFRESH:
                break;
            case PULL_To_REFRESH:
                break;
            case REFRESHING:
                break;
            case DONE:
                // Starts a spring-back only if none is running; from scrollY -60 it scrolls by +60
                // to end at 0.
                if (!scroller.computeScrollOffset()) {
                    // 回弹到初始位置
                    scroller.startScroll(0, getScrollY(), 0, getScrollY() * -1);
                    invalidate();
                }
                break;
        }
    }

    /**
     * 激活可下拉
     */
    public void setonRefreshListener(OnRefreshListener refreshListener) {
        // Registering a listener also enables dragging at once.
        this.refreshListener = refreshListener;
        isRefreshable = true;
    }

    /**
     * 下拉完成
     */
    public void onRefreshComplete() {
        state = DONE;
        changeHeaderViewByState();
    }

    /**
     * 下拉刷新
     */
    public void onRefresh() {
        // Hands this layout to the listener; nothing happens when none is set.
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    public interface OnRefreshListener {
        public void onRefresh(DragRefreshLinearLayout view);
    }
}
