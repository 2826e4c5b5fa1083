package com.talreren.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.talreren.sdk.R;

/**
 * A list with a pull-down header: pulled down at its top past the header's height and let go, it
 * shows "loading" and calls the listener's onRefresh, until onRefreshComplete hides the header.
 * Without a listener the list cannot be pulled.
 */
public class DragRefreshListView extends ListView {

	public interface OnRefreshListener {
		/** Called once a pull has been let go past the header's height. */
		public void onRefresh(DragRefreshListView view);

		/** Called whenever the header starts showing "loading", by a pull or by startAnimationAuto. */
		public void onStartLoading();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	/** The header moves by half the finger's way. */
	private static final int RATIO = 2;

	private DragRefreshHeader mHeaderView;
	private int mHeaderHeight;

	private int mState = DONE;
	private boolean mIsRecorded = false;
	private float mStartY;
	private OnRefreshListener mOnRefreshListener;

	public DragRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public DragRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DragRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeaderView = new DragRefreshHeader(context);
		mHeaderHeight = mHeaderView.mHeaderHeight;
		setHeaderPaddingTop(-mHeaderHeight);
		addHeaderView(mHeaderView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/** Adds a header of the caller's below the pull header. */
	public void addHeadView(View view) {
		addHeaderView(view);
	}

	/**
	 * Shows the "loading" header without a pull, for a load the caller starts itself (onRefresh is
	 * not called).
	 */
	public void startAnimationAuto() {
		changeState(REFRESHING);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onStartLoading();
		}
	}

	/** Hides the header once the load has ended, whatever its result. */
	public void onRefreshComplete() {
		changeState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mOnRefreshListener != null && mState != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				recordStart(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				recordStart(ev);
				if (mIsRecorded) {
					int offset = (int) ((ev.getY() - mStartY) / RATIO);
					if (offset > 0) {
						setHeaderPaddingTop(offset - mHeaderHeight);
						changeState(offset >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
						setSelection(0);
						return true;
					} else if (mState != DONE) {
						changeState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsRecorded = false;
				if (mState == RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP) {
					changeState(REFRESHING);
					mOnRefreshListener.onStartLoading();
					mOnRefreshListener.onRefresh(this);
					return true;
				} else if (mState == PULL_TO_REFRESH || mState == RELEASE_TO_REFRESH) {
					changeState(DONE);
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/** A pull starts only while the list shows its very top. */
	private void recordStart(MotionEvent ev) {
		if (!mIsRecorded && getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop())) {
			mIsRecorded = true;
			mStartY = ev.getY();
		}
	}

	private void changeState(int state) {
		mState = state;
		switch (state) {
		case DONE:
			setHeaderPaddingTop(-mHeaderHeight);
			mHeaderView.show(R.string.drag_refresh_pull, false);
			break;
		case PULL_TO_REFRESH:
			mHeaderView.show(R.string.drag_refresh_pull, false);
			break;
		case RELEASE_TO_REFRESH:
			mHeaderView.show(R.string.drag_refresh_release, false);
			break;
		case REFRESHING:
			setHeaderPaddingTop(0);
			mHeaderView.show(R.string.drag_refresh_loading, true);
			break;
		}
	}

	private void setHeaderPaddingTop(int top) {
		mHeaderView.setPadding(0, top, 0, 0);
	}
}
