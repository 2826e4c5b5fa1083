/*
 * List that asks its listener for another page when the user leaves it at rest near its end, and
 * that wraps the caller's adapter in a plain or slide-expandable adapter. setActionRefreshListener
 * registers the view as its own scroll and touch listener. onScroll tracks the position past the
 * last visible row, onTouch blocks triggering while a finger is down, and onScrollStateChanged
 * fires the callback. After a page loads, the caller calls resetRefreshState to allow the next
 * trigger, or setLastPage to stop triggering.
 */
package com.talreren.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.talreren.sdk.adapter.slideexpandable.AbstractNormalListAdapter;
import com.talreren.sdk.adapter.slideexpandable.NormalListAdapter;
import com.talreren.sdk.adapter.slideexpandable.SlideExpandableListAdapter;

public class SlideExpandableListView extends DragRefreshListView implements AbsListView.OnScrollListener,View.OnTouchListener {

    private AbstractNormalListAdapter adapter;
    private OnActionRefresh listener;
    /**
     * Index one past the last visible row, taken from onScroll.
     */
    private int curentLastItemPosition = 0;
    /**
     * True while no finger is down and no load is pending; together with isRefreshing, it lets the
     * callback fire only once per load.
     */
    private boolean isRefresh = true;
    private boolean isRefreshing = false;
    /**
     * Minimum item count before more is loaded; it is 0 until set, which makes that check always
     * pass.
     */
    private int mOnePageSize = 0;
    private boolean isLastPage = false;
    public static final int NORMAL = 0;
    public static final int EXPENDTYPE = 1;


    public SlideExpandableListView(Context context) {
        super(context);
    }

    public SlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setActionRefreshListener(OnActionRefresh listener,int onePagePackageCount){
        setOnScrollListener(this);
        setOnTouchListener(this);
        mOnePageSize = onePagePackageCount;
        this.listener = listener;
    }


    public void setPageSize(int onePagePackageCount) {
        mOnePageSize = onePagePackageCount;
    }

    public static interface OnActionRefresh{
        public void Refreshing();
    }

    public void onScrollStateChanged(AbsListView view, int scrollState){
        // Fires when at most 5 rows lie past the visible ones, the list is idle and all the flags
        // allow it. With a page size of 20, a count of 20, first visible 10 and 8 visible: 20 - 18
        // = 2, so it fires. It then stays blocked until resetRefreshState.
        if(this.getAdapter().getCount() - curentLastItemPosition <= 5
                && scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && isRefresh
                && !isRefreshing
                && !isLastPage
                && this.getAdapter().getCount() >= mOnePageSize
                ){
            if (listener != null)
               listener.Refreshing();
            isRefresh = false;
            isRefreshing = true;
        }
    }


    public void resetRefreshState() {
        isRefresh = true;
        isRefreshing = false;
    }

    public void setLastPage() {
        isLastPage = true;
    }

    public void resetLastPage() {
        isLastPage = false;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        curentLastItemPosition = firstVisibleItem + visibleItemCount;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!isRefreshing) {
                    isRefresh = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isRefreshing) {
                    isRefresh = true;
                }
                break;
        }

        // Returning false leaves the touch to the list's own handling, so scrolling is unaffected.
        return false;
    }
	/*
	 * put the last opened item back to collapsed state
	 */
    public boolean collapse() {
        // Returns false when no adapter has been set through setAdapter with a type.
        return adapter != null ? adapter.collapseLastOpen() : false;
    }
	
	/*
	 * Sets the adapter that provides the data shown in this listview
	 */

    public void setAdapter(AbstractNormalListAdapter adapter,int adapterType){
        // The list shows the wrapper, not the adapter passed in. A type other than NORMAL or
        // EXPENDTYPE keeps the previous wrapper, or null, and passes that on.
        if (adapterType == NORMAL) {
            this.adapter = new NormalListAdapter(adapter);
        } else if (adapterType == EXPENDTYPE) {
            this.adapter = new SlideExpandableListAdapter(adapter);
        }
        super.setAdapter(this.adapter);

    }

}
