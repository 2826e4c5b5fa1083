// Small working replacement for the kankan wheel widget (not served): a vertical wheel picker.
// It draws the adapter's items around its current item (centred, on a band, in the selected colour),
// keeps the current item, moves by drag, fling, tap and setCurrentItem, wraps around when cyclic,
// and tells its listeners of each change of the current item and of the start and end of scrolling.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {

	private static final int FRAME_DELAY = 16;
	private static final int SETTLE_DURATION = 200;

	private WheelViewAdapter mAdapter;
	private final SparseArray<View> mItemViews = new SparseArray<View>();
	private int mCurrentItem;
	private int mVisibleItems = 5;
	private boolean mCyclic;

	/** Text size (sp), colour of the current item and padding (px) set by setTextType; 0: the adapter's. */
	private int mTextSize;
	private int mSelectedColor = 0xff000000;
	private int mTextPadding = -1;

	private int mItemHeight;
	/** How far the items are moved down from their rest place, in pixels (|offset| <= itemHeight / 2). */
	private int mOffset;

	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Paint mBandPaint = new Paint();
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private float mDownY;
	private float mLastY;
	private boolean mDragging;
	private boolean mScrolling;
	private int mLastScrollerY;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			boolean more = mScroller.computeScrollOffset();
			int y = mScroller.getCurrY();
			boolean free = doScroll(y - mLastScrollerY);
			mLastScrollerY = y;
			if (more && free) {
				postDelayed(this, FRAME_DELAY);
			} else {
				mScroller.forceFinished(true);
				settle();
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		mBandPaint.setColor(0x22000000);
	}

	/**
	 * Text size (sp) of the items, colour resource of the current item, and padding (px) above and
	 * below each item.
	 */
	public void setTextType(int textSize, int selectedColorId, int padding) {
		mTextSize = textSize;
		mSelectedColor = getResources().getColor(selectedColorId);
		mTextPadding = padding;
		mItemHeight = 0;
		requestLayout();
		invalidate();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		mItemViews.clear();
		mItemHeight = 0;
		stopScrolling();
		int count = getItemsCount();
		if (mCurrentItem >= count) {
			mCurrentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** Moves to item index (wrapped when cyclic); an index outside the items is ignored otherwise. */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		stopScrolling();
		mOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	/************************************** moving ******************************************/

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		int old = mCurrentItem;
		if (index == old) {
			return;
		}
		mCurrentItem = index;
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	/**
	 * Moves the items by dy pixels (down if positive), taking the item that reaches the middle as
	 * current. Returns false when an end of a non-cyclic wheel stopped the move.
	 */
	private boolean doScroll(int dy) {
		int count = getItemsCount();
		if (count == 0) {
			return false;
		}
		int height = getItemHeight();
		int half = height / 2;
		int index = mCurrentItem;
		mOffset += dy;
		while (mOffset > half && (mCyclic || index > 0)) {
			index = (index - 1 + count) % count;
			mOffset -= height;
		}
		while (mOffset < -half && (mCyclic || index < count - 1)) {
			index = (index + 1) % count;
			mOffset += height;
		}
		boolean free = true;
		if (mOffset > half) {
			mOffset = half;
			free = false;
		} else if (mOffset < -half) {
			mOffset = -half;
			free = false;
		}
		changeCurrentItem(index);
		invalidate();
		return free;
	}

	private void startScrolling() {
		if (!mScrolling) {
			mScrolling = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (mScrolling) {
			mScrolling = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}

	/** Stops a running animation; a scroll that was going on is reported finished. */
	private void stopScrolling() {
		removeCallbacks(mFrame);
		mScroller.forceFinished(true);
		mDragging = false;
		finishScrolling();
	}

	/** Animates the items by dy pixels (or flings them at velocity), then settles on the middle item. */
	private void animateBy(int dy, boolean fling, int velocity) {
		removeCallbacks(mFrame);
		mScroller.forceFinished(true);
		mLastScrollerY = 0;
		if (fling) {
			mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
		} else {
			mScroller.startScroll(0, 0, 0, dy, SETTLE_DURATION);
		}
		postDelayed(mFrame, FRAME_DELAY);
	}

	/** Brings the current item back to the middle. */
	private void settle() {
		if (mOffset == 0) {
			removeCallbacks(mFrame);
			invalidate();
			finishScrolling();
		} else {
			animateBy(-mOffset, false, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				removeCallbacks(mFrame);
				mScroller.forceFinished(true);
				mDownY = y;
				mLastY = y;
				mDragging = false;
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
					mDragging = true;
					mLastY = y;
					startScrolling();
				}
				if (mDragging) {
					doScroll(Math.round(y - mLastY));
					mLastY = y;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					mDragging = false;
					mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
					int velocity = Math.round(mVelocityTracker.getYVelocity());
					if (Math.abs(velocity) > mMinFlingVelocity) {
						animateBy(0, true, velocity);
					} else {
						settle();
					}
				} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					// A tap on an item above or below the middle moves it to the middle.
					int items = Math.round((y - getHeight() / 2f) / getItemHeight());
					if (items != 0) {
						startScrolling();
						animateBy(-items * getItemHeight() - mOffset, false, 0);
					} else {
						settle();
					}
				} else {
					settle();
				}
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				break;
			default:
				break;
		}
		return true;
	}

	/************************************** drawing ******************************************/

	private View getItemView(int index, boolean current) {
		View view = mAdapter.getItem(index, mItemViews.get(index), null);
		if (view == null) {
			return null;
		}
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		mItemViews.put(index, view);
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (mTextSize > 0) {
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
			}
			if (mTextPadding >= 0) {
				text.setPadding(text.getPaddingLeft(), mTextPadding, text.getPaddingRight(), mTextPadding);
			}
			if (current) {
				text.setTextColor(mSelectedColor);
			}
		}
		return view;
	}

	private int getItemHeight() {
		if (mItemHeight <= 0) {
			int height = 0;
			if (getItemsCount() > 0) {
				View view = getItemView(0, false);
				if (view != null) {
					view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
							MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					height = view.getMeasuredHeight();
				}
			}
			if (height <= 0) {
				height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
						mTextSize > 0 ? mTextSize * 2 : 36, getResources().getDisplayMetrics()));
			}
			mItemHeight = Math.max(1, height);
		}
		return mItemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int count = getItemsCount();
		for (int i = 0; i < count; i++) {
			View view = getItemView(i, false);
			if (view != null) {
				view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				width = Math.max(width, view.getMeasuredWidth());
			}
		}
		width += getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int middleTop = (getHeight() - itemHeight) / 2;
		// Only a faint translucent band marks the middle item in this stub, unlike the kankan
		// wheel, which draws a centre drawable over the current item and top and bottom shadows
		// over the others.
		canvas.drawRect(0, middleTop, getWidth(), middleTop + itemHeight, mBandPaint);
		int side = mVisibleItems / 2 + 1;
		for (int k = -side; k <= side; k++) {
			int index = mCurrentItem + k;
			if (index < 0 || index >= count) {
				if (!mCyclic) {
					continue;
				}
				index = ((index % count) + count) % count;
			}
			View view = getItemView(index, k == 0);
			if (view == null) {
				continue;
			}
			view.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, itemHeight);
			canvas.save();
			canvas.translate(getPaddingLeft(), middleTop + k * itemHeight + mOffset);
			view.draw(canvas);
			canvas.restore();
		}
	}
}
