package com.talreren.sdk.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swipes stay between two pages: past the page set by setUnScrollPage the user
 * cannot swipe on to later pages (the right edge; it applies while setIsCanSetRightEdge is true),
 * and before the page set by setUnScrollLeftPage he cannot swipe back. setCurrentItem is not
 * limited, so the code can still move the pager anywhere.
 */
public class WLViewPager extends ViewPager {

	private int mUnScrollPage = Integer.MAX_VALUE;
	private int mUnScrollLeftPage = 0;
	private boolean mIsCanSetRightEdge = true;

	private float mDownX;
	private int mItemAtDown;
	private boolean mBlocked = false;

	public WLViewPager(Context context) {
		super(context);
	}

	public WLViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The last page a swipe may reach. */
	public void setUnScrollPage(int page) {
		mUnScrollPage = page;
	}

	/** The first page a swipe back may reach. */
	public void setUnScrollLeftPage(int page) {
		mUnScrollLeftPage = page;
	}

	/** False lifts the limit of setUnScrollPage. */
	public void setIsCanSetRightEdge(boolean isCanSetRightEdge) {
		mIsCanSetRightEdge = isCanSetRightEdge;
	}

	private boolean isRightLimited(int item) {
		return mIsCanSetRightEdge && item >= mUnScrollPage;
	}

	private boolean isLeftLimited(int item) {
		return item <= mUnScrollLeftPage;
	}

	/**
	 * Works out whether this move goes towards a page the limits close: a finger moving left goes
	 * to the next page, one moving right to the previous one.
	 */
	private void track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mItemAtDown = getCurrentItem();
			mBlocked = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			mBlocked = (dx < 0 && isRightLimited(mItemAtDown)) || (dx > 0 && isLeftLimited(mItemAtDown));
			break;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		track(ev);
		if (mBlocked) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		if (mBlocked && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// A swipe that still ended on a closed page (e.g. a fling after a blocked move) goes back.
			int item = getCurrentItem();
			if ((item > mItemAtDown && isRightLimited(mItemAtDown))
					|| (item < mItemAtDown && isLeftLimited(mItemAtDown))) {
				setCurrentItem(mItemAtDown, false);
			}
			mBlocked = false;
		}
		return handled;
	}
}
