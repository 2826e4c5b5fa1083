/*
 * Wraps a DragRefreshView holding a GridView and runs two kinds of loading for it. Pulling the
 * header calls the DragUpLoadListener, and coming to rest at the last item calls the
 * DownAtButtomAutoLoadListener. Both share the isLoading flag, so only one load runs until the
 * caller reports back through onDragUpLoadComplete or onDownAtButtomAutoLoadComplete. hasMoreData
 * is restored by a pull and cleared by noData or noMoreData, which stops bottom loads.
 * setSelfDefineLay must run before appendData, refreshView or the other data methods, since it
 * creates the list and adapter they use.
 */
package com.talreren.welove.ee.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.widget.DragRefreshView;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.adapter.MatchListAdapter;
import com.talreren.welove.ee.entity.MatchItemDetail;
import com.talreren.welove.ee.fragment.NewMatchItemViewListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 拉动下拉加载，滑动到列表底部时自动加载
 */
public class DragUpAndDownAtButtomAutoLoad<T> extends LinearLayout implements NewMatchItemViewListener {
    ItemClickListener itemClickListener; // 点击列表项的回调

    public interface DragUpLoadListener {
        public void dragUpLoad();
    }

    public interface DownAtButtomAutoLoadListener {
        public void downAtButtomAutoLoad();
    }

    public interface ItemClickListener {
        public void itemClick(MatchItemDetail item);

    }

    private TextView downAtButtomAutoLoadTextView;
    private boolean isdownAtButtomAutoLoadEmpty = false; // 用户判断用户是否已经全部加载结束

    ArrayList<T> dataList = null;
    DragUpLoadListener dragUpLoadListener;
    DownAtButtomAutoLoadListener downAtButtomAutoLoadListener;
    Context context;
    DragRefreshView refresh;
    GridView gridView;
    BaseAdapter dataAdapter;
    View mRootView;
    // 用于存储每个头像截取后的缓存图片
    HashMap<String, Bitmap> mCropMap = new HashMap<>();

    /**
     * Cleared by noData and noMoreData to stop bottom loads; set again by a header pull.
     */
    private boolean hasMoreData = true;
    /**
     * Guards against overlapping loads from the header and the bottom; only the two completion
     * methods clear it.
     */
    private Boolean isLoading = false;

    public DragUpAndDownAtButtomAutoLoad(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DragUpAndDownAtButtomAutoLoad(Context context,
                                         AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    // 显示下拉“正在加载数据”界面
    public void startLoading() {
        refresh.headerRefreshing();
    }

    /**
     * 设置数据、适配器和无数据时显示的界面
     */
    public void setSelfDefineLay(ArrayList<T> dataList,
                                 BaseAdapter adapter, View view) {
        // A null list is replaced by an empty one, so later calls can add to it.
        if (dataList != null) {
            this.dataList = dataList;
        } else {
            this.dataList = new ArrayList<T>();
        }
        // A supplied adapter is refreshed here, before it is attached to the grid; with a null
        // adapter a MatchListAdapter over this.dataList and the shared crop cache is built
        // instead.
        if (adapter != null) {
            this.dataAdapter = adapter;
            refreshView();
        } else {
            this.dataAdapter = new MatchListAdapter<T>(context,
                    this.dataList, mCropMap);
        }
        gridView.setAdapter(dataAdapter);
        // A given empty-state view replaces whatever no_data_layout held.
        if (view != null) {
            ViewGroup rootView = (ViewGroup) mRootView
                    .findViewById(R.id.no_data_layout);
            rootView.removeAllViews();
            rootView.addView(view);
        }
    }

    /**
     * 用户手动添加拖动回调接口
     */
    public void setDragUpLoadListener(DragUpLoadListener listener) {
        this.dragUpLoadListener = listener;
    }

    /**
     * 设置底部自动加载的监听器
     */
    public void setDownAtButtomAutoLoadListener(DownAtButtomAutoLoadListener listener) {
        this.downAtButtomAutoLoadListener = listener;
    }

    /**
     * 设置列表项的监听器
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = inflater.inflate(R.layout.drag_up_and_down_load_layout,
                this);
        refresh = (DragRefreshView) mRootView.findViewById(R.id.refresh);

        gridView = (GridView) mRootView.findViewById(R.id.matchList);
        downAtButtomAutoLoadTextView = (TextView) mRootView.findViewById(R.id.load);

        /**
         * 下拉刷新监听
         */
        refresh.setOnHeaderRefreshListener(new DragRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(DragRefreshView view) {
                // A pull while a bottom load is running is ignored; otherwise it resets the
                // end-of-data flags, so bottom loading works again after the refresh.
                if (dragUpLoadListener != null && !isLoading) {
                    hasMoreData = true;
                    isdownAtButtomAutoLoadEmpty = false;
                    isLoading = true;
                    dragUpLoadListener.dragUpLoad();
                }
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int s) {
                switch (s) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Fires only when scrolling comes to rest with the last item visible.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) { // 如果滑动到达了列表底部
                            if (hasMoreData && !isLoading && downAtButtomAutoLoadListener != null) { // 如果没有完全加载完数据且没有正在加载数据
                                isLoading = true;
                                // 显示最底部的Loading字样
                                downAtButtomAutoLoadTextView.setVisibility(View.VISIBLE);
                                // The callback is posted so it runs after this scroll callback
                                // returns, on the handler's thread; the listener is checked again
                                // because it may have been replaced by then.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (downAtButtomAutoLoadListener != null) {
                                            downAtButtomAutoLoadListener.downAtButtomAutoLoad();
                                        }
                                    }
                                });
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

        });
    }

    /**
     * Created with the looper of the thread that builds the view; it is used only through post,
     * and handleMessage acts on no message.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    public void appendData(ArrayList<T> list) {
        int item = gridView.getCount(); // 记录追加前的数量，用于滚动到新数据的起始位置
        dataList.addAll(list);
        refreshView();
        // Scrolls so the first new item sits 30 px below the top; with 20 items before and 10
        // appended it goes to position 20. This is skipped below Honeycomb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            gridView.smoothScrollToPositionFromTop(item, 30);
        }
    }

    /**
     * 清空旧数据并追加新数据
     *
     * @param list 要清空列表并追加的数据
     */
    public void clearAndAppendData(ArrayList<T> list) {
        // Clears and refills the existing list object rather than replacing it, then redraws once.
        dataList.clear();
        dataList.addAll(list);
        refreshView();
    }

    /**
     * 返回已有的数据
     */
    public ArrayList<T> getDataList() {
        return dataList;
    }

    /**
     * 刷新视图
     */
    public void refreshView() {
        dataAdapter.notifyDataSetChanged();
        // An empty list hides the grid and a non-empty one shows it again, so a later refresh with
        // data undoes noData.
        if (dataList.size() == 0) {
            gridView.setVisibility(View.GONE);
            refresh.isDataEmpty();
        } else
            gridView.setVisibility(View.VISIBLE);
    }

    /**
     * 清空所有数据并销毁内部所有监听器
     */
    public void clearAndDestroy() {
        // 清空数据
        dataList.clear();
        // With both listeners removed, neither pulls nor reaching the bottom start any load
        // afterwards.
        refresh.setOnHeaderRefreshListener(null);
        gridView.setOnScrollListener(null);
    }

    /**
     * 显示“暂无数据”界面
     */
    public void noData() {
        // Also stops bottom loads until the next header pull restores hasMoreData.
        dataList.clear();
        gridView.setVisibility(View.GONE);
        refresh.isDataEmpty();
        downAtButtomAutoLoadTextView.setVisibility(View.GONE);
        hasMoreData = false;
    }

    /**
     * 如果本次请求成功（可能是返回了一部分数据，也可能已经全部加载结束）后调用该函数，这样，就不会请求失败了再显示 没有更多数据了
     */
    public void noMoreData() {
        // Unlike noData, this keeps the list and grid as they are and only ends bottom loads and
        // hides the loading text.
        isdownAtButtomAutoLoadEmpty = true;
        Toast.makeText(ZAApplicationContext.getContext(),
                R.string.no_more_data, Toast.LENGTH_SHORT).show();
        downAtButtomAutoLoadTextView.setVisibility(View.GONE);
        hasMoreData = false;
    }

    /**
     * 用于下拉刷新成功或失败的处理
     */
    public void onDragUpLoadComplete() {
        // Must follow each dragUpLoad, whether it succeeded or failed, or isLoading blocks every
        // later load.
        isLoading = false;
        refresh.onHeaderRefreshComplete();
    }

    /**
     * 用于底部自动加载成功或失败的处理
     */
    public void onDownAtButtomAutoLoadComplete() {
        // Must follow each downAtButtomAutoLoad, whether it succeeded or failed, or isLoading
        // blocks every later load.
        isLoading = false;
        downAtButtomAutoLoadTextView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(MatchItemDetail item) {
        if (itemClickListener != null) {
            itemClickListener.itemClick(item);
        }
    }
}
