package com.talreren.welove.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talreren.welove.R;
import com.talreren.welove.ui.TitleBar;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the wizard page fragments: the subclass builds its view in onCustomCreateView (kept in
 * mRootView), sets up the TitleBar found in it by R.id.titlebar (null when the page has none) and
 * handles clicks in onDebouncedClick; a second click on the same view within 500 ms is dropped.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	private final long minimumInterval = 500; // 两次点击间隔不能少于500ms

	private Map<View, Long> lastClickMap = new WeakHashMap<View, Long>();

	protected View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = onCustomCreateView(inflater, container, savedInstanceState);
		initTitleBar(mRootView != null ? (TitleBar) mRootView.findViewById(R.id.titlebar) : null);
		return mRootView;
	}

	/**
	 * 创建页面视图
	 */
	public abstract View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/**
	 * 设置titlebar
	 */
	protected abstract void initTitleBar(TitleBar titleBar);

	/**
	 * Empty here; a subclass that needs a login screen opens it and then calls this.
	 */
	protected void startActivityToLogin() {
	}

	public abstract void onDebouncedClick(View v);

	@Override
	public void onClick(View view) {
		Long lastClicktime = lastClickMap.get(view);
		long currentClicktime = SystemClock.uptimeMillis();
		lastClickMap.put(view, currentClicktime);
		if (null == lastClicktime || currentClicktime - lastClicktime > minimumInterval) {
			onDebouncedClick(view);
		}
	}
}
