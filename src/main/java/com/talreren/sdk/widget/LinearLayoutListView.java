/*
 * A vertical LinearLayout that stands in for a list: it builds one child row per adapter item and
 * does not scroll or recycle views. notifyChange removes every child, then for each position wraps
 * the adapter's view and a divider image in a vertical row. Item views are requested with no
 * recycled view and no parent. The click listener and the item are looked up when a click happens,
 * so a listener set after setAdapter still works, but a new divider shows only after the next
 * rebuild.
 */
package com.talreren.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talreren.sdk.R;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.ScreenUtils;

/**
 * 仿 ListView 之 自定义 LinearLayout
 * 
 * 使用方法 1.在布局文件里面加入 <com.talreren.sdk.widget.LinearLayoutListView
 * android:id="@+id/ListView_Recommed"
 * android:layout_width="match_parent"
 * android:layout_height="match_parent" > </com.talreren.sdk.widget.LinearLayoutListView>
 * 
 * 2.实例化控件后，设置Adpater： listView_Recommend = (LinearLayoutListView)
 * v.findViewById(R.id.ListView_Recommed); listView_Recommend.setAdapter(adapter);
 * 
 * 3.Adapter 编写自定义。
 * 4.点击监听OnItemClickListener()，根据业务需要灵活编写
 * 
 * 5.listView_Recommend.setOnItemClickListener(new
		MyOnItemClickListener() {
			@Override
			public void onItemClick(ViewGroup parent, View view, int position,
					Object object) {
			}
		});
 */

public class LinearLayoutListView extends LinearLayout {

	private BaseAdapter adapter;

	private MyOnItemClickListener onItemClickListener;

	// 下划线图片资源
	private int mDivider = R.drawable.data_list_item_selected_color;

	public LinearLayoutListView(Context context) {
		super(context);
		initAttr(null);
	}

	public LinearLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttr(attrs);
	}

	/**
	 * Rebuilds every row from scratch; with no adapter set, only clears the rows.
	 */
	public void notifyChange() {
		// One params object is shared by all rows.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// The click handler needs a final copy of the loop position.
			final int index = i;
			final LinearLayout layout = new LinearLayout(getContext());
			layout.setLayoutParams(params);
			layout.setOrientation(LinearLayout.VERTICAL);
			View v = adapter.getView(i, null, null);
			// The listener goes on the adapter's view, but the callback receives the wrapping row
			// as its view argument.
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null)
						onItemClickListener.onItemClick(
								LinearLayoutListView.this, layout, index,
								adapter.getItem(index));
				}
			});
			// 下划线，高度为屏幕密度的一半，至少1像素
			LinearLayout.LayoutParams params_divider = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(int) (ScreenUtils.screenDensity(ZAApplicationContext
							.getContext()) * 0.5 < 1 ? 1 : ScreenUtils
							.screenDensity(ZAApplicationContext.getContext()) * 0.5));
			ImageView imageView = new ImageView(getContext());
			imageView.setBackgroundResource(mDivider); // 设置下划线的type
			imageView.setLayoutParams(params_divider);
			layout.addView(v);
			layout.addView(imageView);
			// Rows are added in position order, so adding at the index is the same as appending.
			addView(layout, index);
		}
	}

	/**
	 * 设置下划线图片资源
	 * 
	 * @param drawable
	 */
	public void setDivider(int drawable) {
		mDivider = drawable;
	}

	/**
	 * The attribute set is ignored; only the vertical orientation is set.
	 */
	public void initAttr(AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(BaseAdapter adpater) {
		this.adapter = adpater;
		// A non-null adapter with a non-negative count clears this view's background before the
		// rows are built.
		if (adapter != null && adapter.getCount() >= 0) {
			this.setBackgroundDrawable(null);
		}
		notifyChange();
	}

	public void setOnItemClickListener(MyOnItemClickListener onClickListener) {
		this.onItemClickListener = onClickListener;
	}

	/**
	 * Receives this layout, the clicked row, its position and the adapter's item for that
	 * position.
	 */
	public interface MyOnItemClickListener {
		void onItemClick(ViewGroup parent, View view, int position,
				Object object);
	}

}
