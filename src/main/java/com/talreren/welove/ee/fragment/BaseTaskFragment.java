/*
 * Base for task-driven fragments: it holds a map of running BaseTask objects, which onDestroy
 * cancels and empties, and a shared empty/error layout (mNulllayout with mTagTextView) that
 * subclasses must assign before calling showNetworkError, showDataNull or layoutGone. It also
 * keeps footer and profile-tab view fields that subclasses fill in, and changeProfileCheckTag uses
 * the tab fields to check one tab out of three.
 */
package com.talreren.welove.ee.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talreren.sdk.task.BaseTask;
import com.talreren.welove.ee.R;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseTaskFragment extends BaseActionBarFragment {
	protected static String PROFILE_INTRODUCTION = "profile_introduction";
	protected static String PROFILE_DETAILSINFO = "profile_detailsinfo";
	protected static String PROFILE_INTERVIEWS = "profile_interviews";

	protected RadioButton mProfile_tab_introduction;
	protected RadioButton mProfile_tab_detailsinfo;
	protected RadioButton mProfile_tab_interviews;
	protected RadioGroup mProfile_RadioGroup;

	protected boolean isRefreshing = false;
	protected ProgressBar mFooterProgress;
	protected TextView mFooterTextView;
	protected View mFooterView;
	protected LinearLayout mNulllayout;
	protected TextView mTagTextView;

	/**
	 * Task key to task. Listeners built with getTaskMap() share this instance.
	 */
	protected HashMap<Integer, BaseTask> mTaskMap = new HashMap<Integer, BaseTask>();

	protected String mCurentTag = "";

	public interface OnCloseSlideMenuListener {
		void closeSlideMenuListener();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Each task is cancelled with interruption allowed, and the map is then cleared so the
		// entries are not cancelled a second time.
		if (mTaskMap != null && !mTaskMap.isEmpty()) {
			for (Map.Entry<Integer, BaseTask> entries : mTaskMap.entrySet()) {
				entries.getValue().cancel(true);
			}
			mTaskMap.clear();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	protected HashMap<Integer, BaseTask> getTaskMap() {
		return mTaskMap;
	}

	/**
	 * mFooterView must be assigned by the subclass first; these two helpers only toggle its
	 * visibility.
	 */
	protected void footerLoading() {
		mFooterView.setVisibility(View.VISIBLE);
	}

	protected void footerReleaseToLoading() {
		mFooterView.setVisibility(View.GONE);
	}

	/**
	 * Type 1 shows the main-data error text, and any other value shows the generic one. Both use
	 * the network-anomaly icon above the text.
	 */
	void showNetworkError(int type) {
		mNulllayout.setVisibility(View.VISIBLE);
		mTagTextView.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.network_anomaly), null,
				null);
		if (type == 1) {
			mTagTextView.setText(R.string.get_main_data_error);
		} else {
			mTagTextView.setText(R.string.get_data_error);
		}
	}

	void showDataNull() {
		showDataNull(R.string.return_data_null);
	}

	/**
	 * Same layout as the network error, but with the no-match icon and a caller-chosen string
	 * resource.
	 */
	void showDataNull(int textResourceId) {
		mNulllayout.setVisibility(View.VISIBLE);
		mTagTextView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.no_match_people_icon),
				null, null);
		mTagTextView.setText(textResourceId);
	}

	void layoutGone() {
		mNulllayout.setVisibility(View.GONE);
	}

	@Override
	public View onCustomCreateView(LayoutInflater inflater,
	                                  ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onDebouncedClick(View v) {
		switch (v.getId()) {

		}
	}

	/**
	 * Checks exactly one of the three tabs for a known tag and leaves all three as they are for
	 * any other value. tag must not be null, because equals is called on it.
	 */
	public void changeProfileCheckTag(String tag, boolean isClick) {

		if (tag.equals(PROFILE_INTRODUCTION)) {
			mProfile_tab_introduction.setChecked(true);
			mProfile_tab_detailsinfo.setChecked(false);
			mProfile_tab_interviews.setChecked(false);
		} else if (tag.equals(PROFILE_DETAILSINFO)) {
			mProfile_tab_introduction.setChecked(false);
			mProfile_tab_detailsinfo.setChecked(true);
			mProfile_tab_interviews.setChecked(false);
		} else if (tag.equals(PROFILE_INTERVIEWS)) {
			mProfile_tab_introduction.setChecked(false);
			mProfile_tab_detailsinfo.setChecked(false);
			mProfile_tab_interviews.setChecked(true);

		}
	}
}
