package com.talreren.welove.ee.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the fragments shown inside the action-bar screens. The subclass builds its view in
 * onCustomCreateView (kept in mRootView) and handles clicks in onDebouncedClick; a second click on
 * the same view within 500 ms is dropped.
 */
public abstract class BaseActionBarFragment extends Fragment implements View.OnClickListener {

	/** 最小点击间隔时间 */
	private final long minimumInterval = 500;

	private Map<View, Long> lastClickMap = new WeakHashMap<View, Long>();

	protected View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = onCustomCreateView(inflater, container, savedInstanceState);
		return mRootView;
	}

	/**
	 * 创建页面视图
	 */
	public abstract View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/**
	 * 在此处处理点击事件
	 */
	public abstract void onDebouncedClick(View v);

	@Override
	public void onClick(View view) {
		Long previousClickTimestamp = lastClickMap.get(view);
		long currentTimestamp = SystemClock.uptimeMillis();
		lastClickMap.put(view, currentTimestamp);
		if (previousClickTimestamp == null
				|| (currentTimestamp - previousClickTimestamp > minimumInterval)) {
			onDebouncedClick(view);
		}
	}
}
