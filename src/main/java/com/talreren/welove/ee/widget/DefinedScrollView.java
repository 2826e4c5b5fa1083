/*
 * Vertical pager view group: each child is measured and laid out at the view's full size, one
 * below the other, and scrollY picks the visible screen. A drag scrolls freely within the
 * children's range. On release, a fast fling moves one screen; otherwise the view snaps to the
 * nearest screen. snapToScreen starts a Scroller animation that computeScroll drives, records the
 * current screen and tells the listener. Touches are intercepted only once a vertical move passes
 * the touch slop, or while an animation is running.
 */
package com.talreren.welove.ee.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Shows its children as full-size screens stacked one below the other and moves a whole screen at
 * a time, by a vertical swipe or by snapToScreen; the PageListener hears each screen reached.
 */
public class DefinedScrollView extends ViewGroup {

	public interface PageListener {
		public void page(int page);
	}

	/**
	 * Pixels per second, since the velocity is computed over 1000 ms below.
	 */
	private static final int SNAP_VELOCITY = 600;

	private final Scroller mScroller;
	private final int mTouchSlop;
	private VelocityTracker mVelocityTracker;
	private PageListener mPageListener;
	private int mCurScreen = 0;
	private float mLastMotionY;
	private boolean mIsBeingDragged = false;

	public DefinedScrollView(Context context) {
		this(context, null);
	}

	public DefinedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageListener(PageListener pageListener) {
		mPageListener = pageListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Forces each child to exactly this view's measured size, whatever its own layout
		// parameters ask for.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		int top = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// Visible children are stacked one view-height apart; gone children take no space.
				child.layout(0, top, r - l, top + height);
				top += height;
			}
		}
		// After a size change, jumps straight to the current screen at the new height unless an
		// animation is running. E.g. height 800 and screen 2 give scrollY 1600.
		if (changed && mScroller.isFinished()) {
			scrollTo(0, mCurScreen * height);
		}
	}

	/** Moves to the screen given (clamped to the screens there are). */
	public void snapToScreen(int whichScreen) {
		// Clamped to the child range: with 3 children, 5 becomes 2 and -1 becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int dy = whichScreen * getHeight() - getScrollY();
		if (dy != 0) {
			// The duration is twice the distance, capped at 800 ms: 300 px takes 600 ms, and 1200
			// px takes 800 ms.
			mScroller.startScroll(0, getScrollY(), 0, dy, Math.min(Math.abs(dy) * 2, 800));
		}
		// Set and reported even when dy is 0 and nothing moves.
		mCurScreen = whichScreen;
		invalidate();
		if (mPageListener != null) {
			mPageListener.page(whichScreen);
		}
	}

	private void snapToDestination() {
		int height = getHeight();
		if (height > 0) {
			// Rounds to the nearest screen: with height 800, scrollY 1250 gives (1250 + 400) / 800
			// = 2, and 1100 gives 1.
			snapToScreen((getScrollY() + height / 2) / height);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			// A touch during an animation is taken at once, so the child never sees it and
			// onTouchEvent can stop the animation.
			mIsBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// The reference point resets here, so onTouchEvent's first delta is measured from
			// where the drag began to count.
			if (Math.abs(ev.getY() - mLastMotionY) > mTouchSlop) {
				mIsBeingDragged = true;
				mLastMotionY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Once true, the rest of the gesture goes to onTouchEvent instead of the children.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Finger moving up gives a positive delta, which scrolls toward later screens.
			int deltaY = (int) (mLastMotionY - ev.getY());
			mLastMotionY = ev.getY();
			int maxY = Math.max(0, (getChildCount() - 1) * getHeight());
			// Keeps the drag within the first and last screens: with 3 children of height 800,
			// scrollY stays between 0 and 1600.
			int newY = Math.max(0, Math.min(maxY, getScrollY() + deltaY));
			scrollTo(0, newY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityY = (int) mVelocityTracker.getYVelocity();
			// A positive velocity means the finger moved down, toward the previous screen.
			if (velocityY > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityY < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			// Recycled at the end of each gesture; the next touch obtains a new tracker.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mIsBeingDragged = false;
			break;
		}
		// Consumes every event so the whole gesture keeps arriving here.
		return true;
	}
}
