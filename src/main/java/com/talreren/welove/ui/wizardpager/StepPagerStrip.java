package com.talreren.welove.ui.wizardpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Progress strip above a step-by-step screen: one tab per page. The tabs of the steps done so far,
 * the page on screen and the steps still ahead are drawn in different colours. The success step is
 * the furthest page the user may reach: every page before it is done, and it equals the page count
 * once all pages are done. Tapping a tab reports its page, at most the success step, through
 * OnPageSelectedListener.
 */
public class StepPagerStrip extends View {

	public interface OnPageSelectedListener {
		void onPageStripSelected(int position);
	}

	private static final int COLOR_DONE = 0xFFF25A7A;
	private static final int COLOR_CURRENT = 0xFFA02848;
	private static final int COLOR_TODO = 0xFFDDDDDD;

	private int mPageCount;
	private int mCurrentPage;
	private int mCurentSuccessStep;
	private boolean[] mStepDone = new boolean[0];
	private boolean mLongPressed;
	private OnPageSelectedListener mOnPageSelectedListener;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private final float mTabHeight;
	private final float mTabSpacing;

	public StepPagerStrip(Context context) {
		this(context, null);
	}

	public StepPagerStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mTabHeight = 4 * density;
		mTabSpacing = 2 * density;
	}

	public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
		mOnPageSelectedListener = onPageSelectedListener;
	}

	public void setPageCount(int count) {
		boolean[] done = new boolean[count];
		System.arraycopy(mStepDone, 0, done, 0, Math.min(count, mStepDone.length));
		mStepDone = done;
		mPageCount = count;
		mCurentSuccessStep = Math.min(mCurentSuccessStep, count);
		invalidate();
	}

	public int getPageCount() {
		return mPageCount;
	}

	public void setCurrentPage(int currentPage) {
		mCurrentPage = currentPage;
		invalidate();
	}

	/**
	 * Sets the furthest reachable page; every page before it counts as done.
	 */
	public void setCurentSuccessStep(int step) {
		mCurentSuccessStep = Math.max(0, Math.min(step, mPageCount));
		for (int i = 0; i < mCurentSuccessStep; i++) {
			mStepDone[i] = true;
		}
		invalidate();
	}

	public int getCurentSuccessStep() {
		return mCurentSuccessStep;
	}

	/**
	 * Marks the page done; done at the success step, it moves the success step to the next page
	 * not yet done.
	 */
	public void setCurentStep(int position) {
		if (position < 0 || position >= mPageCount) {
			return;
		}
		mStepDone[position] = true;
		while (mCurentSuccessStep < mPageCount && mStepDone[mCurentSuccessStep]) {
			mCurentSuccessStep++;
		}
		invalidate();
	}

	/**
	 * Whether the page is done, so that the user may go on from it.
	 */
	public boolean getCurentStep(int position) {
		return position >= 0 && position < mPageCount && mStepDone[position];
	}

	/**
	 * The page and every page after it are to be filled in again: the success step goes back to it.
	 */
	public void setUnSuccessStep(int position) {
		if (position < 0 || position >= mPageCount) {
			return;
		}
		for (int i = position; i < mPageCount; i++) {
			mStepDone[i] = false;
		}
		mCurentSuccessStep = Math.min(mCurentSuccessStep, position);
		invalidate();
	}

	/**
	 * While the pages are fast-slid by a long press the strip is drawn taller.
	 */
	public void setLongPressedstatus(boolean longPressed) {
		mLongPressed = longPressed;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (mTabHeight * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	private float tabWidth() {
		float available = getWidth() - getPaddingLeft() - getPaddingRight() - (mPageCount - 1) * mTabSpacing;
		return mPageCount > 0 ? available / mPageCount : 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPageCount == 0) {
			return;
		}
		float tabWidth = tabWidth();
		float bottom = getHeight() - getPaddingBottom();
		float height = mLongPressed ? mTabHeight * 2 : mTabHeight;
		for (int i = 0; i < mPageCount; i++) {
			float left = getPaddingLeft() + i * (tabWidth + mTabSpacing);
			mRect.set(left, bottom - (i == mCurrentPage ? height * 1.5f : height), left + tabWidth, bottom);
			if (i == mCurrentPage) {
				mPaint.setColor(COLOR_CURRENT);
			} else if (mStepDone[i]) {
				mPaint.setColor(COLOR_DONE);
			} else {
				mPaint.setColor(COLOR_TODO);
			}
			canvas.drawRect(mRect, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mOnPageSelectedListener != null && mPageCount > 0) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					return true;
				case MotionEvent.ACTION_UP:
					float tabWidth = tabWidth();
					int position = (int) ((event.getX() - getPaddingLeft()) / (tabWidth + mTabSpacing));
					position = Math.max(0, Math.min(position, mPageCount - 1));
					mOnPageSelectedListener.onPageStripSelected(Math.min(position, mCurentSuccessStep));
					return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
