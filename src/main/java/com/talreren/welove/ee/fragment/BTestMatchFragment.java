/*
 * Shows a paged list of matched people, fetched through NewGetMatchedPersonsTask, together with a
 * dismissable promotion bar at the top. onCustomCreateView builds the views and starts the first
 * load; pull-down, a daily timer and a settings result each reset currentPage to 0. Pull-up asks
 * for the next page, and mGetMatchedPersonsTaskListener appends each result and switches between
 * the loading, list, empty and error layouts. Tapping a row first marks it viewed on the server
 * when needed, then opens the profile. The promotion arrives from GetPushAdTask in onResume or
 * when a push broadcast is received, and opens in AdActivity.
 */
package com.talreren.welove.ee.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.ProgressUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.AdActivity;
import com.talreren.welove.ee.activity.MainActivity;
import com.talreren.welove.ee.activity.SettingMatchConditionsActivity;
import com.talreren.welove.ee.activity.ThirdpartyProfile;
import com.talreren.welove.ee.adapter.BMatchListAdapter;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.IntentCode;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.MatchItemDetail;
import com.talreren.welove.ee.entity.MatchItemDetailList;
import com.talreren.welove.ee.entity.PushAdDetail;
import com.talreren.welove.ee.entity.SettingQuestionsDetail;
import com.talreren.welove.ee.task.impl.GetPushAdTask;
import com.talreren.welove.ee.task.impl.NewGetMatchedPersonsTask;
import com.talreren.welove.ee.task.impl.UpdateNewLabelTask;
import com.talreren.welove.ee.util.PhotoUrlUtils;
import com.talreren.welove.ee.widget.HeartProgress;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Needs a MainActivity host: onStart and setRecommendUnRead cast getActivity() to it without a
 * check.
 */
public class BTestMatchFragment extends BaseTaskFragment implements
		AdapterView.OnItemClickListener {
	HeartProgress heartProgress;
	ViewGroup heartProgressLayout;
	private PullToRefreshListView mTestLv;
	private BMatchListAdapter<MatchItemDetail> mTestAdapter;
	/**
	 * Index of the next page to request. It goes up by one after each successful load, so with
	 * pageCount 8 the first load takes page 0, fills 8 rows and leaves 1 here for the next
	 * pull-up.
	 */
	private int currentPage = 0;
	private int pageCount = 8;
	private ArrayList<MatchItemDetail> mTestList = new ArrayList<MatchItemDetail>();
	public static int GO_TO_THIRDPARTY = 1;
	/**
	 * The row whose profile was opened last, kept so that onActivityResult can remove it when that
	 * profile reports HIDE_USER_CODE.
	 */
	private MatchItemDetail mCurrentSelectedItem;
	public static int ONE_DAY_PERIOD = 24 * 60 * 60 * 1000;
	private TextView mTip;
	/**
	 * top Ad
	 */
	private ImageView mAdImageView;
	private ImageView mAdCloseImageView;
	private FrameLayout mFrameLayout;
	private PushAdDetail mPushAdDetail;// 推广
	/**
	 * Set when a clicked push asks for the promotion before it has loaded, so that
	 * getPushAdTaskListener opens AdActivity once the data arrives. gotoAdActivity clears it.
	 */
	private boolean isPushActivity = false;
	public static String PUSH_AD_DETAIL = "push_ad_detail";

	public static BTestMatchFragment newInstance(Bundle bundle) {
		BTestMatchFragment matchFragment = new BTestMatchFragment();
		matchFragment.setArguments(bundle);
		return matchFragment;
	}

	/**
	 * Timer threads are not the UI thread, so the scheduled run below does not execute on the main
	 * thread.
	 */
	private Timer timer = new Timer();

	public BTestMatchFragment() {

		// The first run is set for noon of the current day. If that time has already passed, Timer
		// runs the task at once and then repeats every ONE_DAY_PERIOD milliseconds.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		Date nextFirstLoadDate = calendar.getTime();

		// reload the first page every day, starting at noon
		// Each run builds its own task and asks for page 0 with pageCount rows. Runs before the
		// fragment is attached and its view is created are skipped.
		timer.schedule(new TimerTask() {
			public void run() {
				// Also keeps runs that fire after onDestroy has released the activity from
				// building a task with a null context.
				if (getActivity() == null || mTestLv == null) {
					return;
				}
				currentPage = 0;
				// Cleared because a page-0 load adds each result's newCount to this counter again.
				MainActivity.mRecommendUnRead = 0;
				final NewGetMatchedPersonsTask newGetMatchedPersonsTask = new NewGetMatchedPersonsTask(
						getActivity(), mGetMatchedPersonsTaskListener, TaskKey.GET_MATCHLIST_URL);
				newGetMatchedPersonsTask.commit(
						TalrerenApplication.getAccount().memberId, 0, pageCount);
			}
		}, nextFirstLoadDate, ONE_DAY_PERIOD);
	}

	@Override
	public View onCustomCreateView(LayoutInflater inflater,
									  ViewGroup container, Bundle savedInstanceState) {
		// mNulllayout and mTagTextView, fields of BaseTaskFragment, are assigned here because
		// showNetworkError in reLoadMode uses them.
		mRootView = inflater.inflate(R.layout.fragment_match_test_b,
				container, false);
		heartProgress = (HeartProgress) mRootView
				.findViewById(R.id.progress_b);
		heartProgressLayout = (ViewGroup) mRootView.findViewById(R.id.lay);
		mNulllayout = (LinearLayout) mRootView.findViewById(R.id.nulllayout);
		mTagTextView = (TextView) mRootView.findViewById(R.id.nulltextview);
		mTip = (TextView) mRootView.findViewById(R.id.textview);
		mTagTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The error layout's text acts as a retry button and requests the current page
				// again.
				getMatchData();
			}
		});

		mTestLv = (PullToRefreshListView) mRootView
				.findViewById(R.id.listview2);
		mTestLv.setShowIndicator(false);
		mTestAdapter = new BMatchListAdapter<MatchItemDetail>(getActivity(),
				mTestList);
		mTestLv.setAdapter(mTestAdapter);
		mTestLv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Turns pull-up back on, since a result with noMoreData or code -2 leaves
						// the list in PULL_FROM_START.
						mTestLv.setMode(PullToRefreshBase.Mode.BOTH);
						currentPage = 0;
						MainActivity.mRecommendUnRead = 0;
						NewGetMatchedPersonsTask getMatchedPersonsTask = new NewGetMatchedPersonsTask(
								getActivity(), mGetMatchedPersonsTaskListener,
								TaskKey.GET_MATCHLIST_URL);
						getMatchedPersonsTask.commit(
								TalrerenApplication.getAccount().memberId,
								currentPage, pageCount);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// currentPage is not reset here, so the next page after the ones already
						// shown is requested.
						NewGetMatchedPersonsTask getMatchedPersonsTask = new NewGetMatchedPersonsTask(
								getActivity(), mGetMatchedPersonsTaskListener,
								TaskKey.GET_MATCHLIST_URL);
						getMatchedPersonsTask.commit(
								TalrerenApplication.getAccount().memberId,
								currentPage, pageCount);
					}
				});
		mTestLv.setOnItemClickListener(this);
		mFrameLayout = (FrameLayout) mRootView.findViewById(R.id.ad_layout);
		mFrameLayout.setVisibility(View.GONE);
		mAdImageView = (ImageView) mRootView.findViewById(R.id.ad_bar_iv);
		mAdCloseImageView = (ImageView) mRootView
				.findViewById(R.id.ad_close_iv);
		mAdImageView.setOnClickListener(this);
		mAdCloseImageView.setOnClickListener(this);

		// The null check keeps the receiver from being registered twice when the view is created
		// again. It is unregistered only in onDestroy.
		if (mADReceiver == null) {
			mADReceiver = new ADReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("con.talreren.welove.ee.MESSAGE"); // 只有持有相同的action的接受者才能接收此广播
			getActivity().registerReceiver(mADReceiver, intentFilter);
		}

		getMatchData();
		return mRootView;
	}

	@Override
	public void onResume() {
		// Once a promotion has loaded, later resumes skip the request.
		if (mPushAdDetail == null) {// 没有获取到广告内容再获取消息
			GetPushAdTask task = new GetPushAdTask(getActivity(),
					getPushAdTaskListener, TaskKey.GET_PUSH_AD);
			task.commit();
		}
		super.onResume();
	}

	@Override
	public void onStart() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		((MainActivity) getActivity())
				.setCurentMatchFragment(MainActivity.MMATCHFRAGMENT);
		((MainActivity) getActivity())
				.setActionBarTitle(R.string.match_choose_one);
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// Only the view-creation step assigns heartProgress, so onDestroy expects the view to have
		// been created.
		heartProgress.stopLoading();
		// Cancelling stops all later daily reloads. Setting the field to null keeps this block
		// from running twice.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. That exception is caught here so the fragment still finishes
		// super.onDestroy.
		try {
			if (mADReceiver != null) {
				getActivity().unregisterReceiver(mADReceiver);
			}
		} catch (IllegalArgumentException iaex) {
			iaex.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Error state, used only while no rows are loaded: shows the retry layout and hides both the
	 * list and the progress layout.
	 */
	private void reLoadMode() {
		showNetworkError(1);
		mTestLv.setVisibility(View.INVISIBLE);
		heartProgressLayout.setVisibility(View.INVISIBLE);
		heartProgress.stopLoading();
	}

	private void loadMode() {
		mNulllayout.setVisibility(View.INVISIBLE);
		mTestLv.setVisibility(View.INVISIBLE);
		heartProgress.startLoading();
		heartProgressLayout.setVisibility(View.VISIBLE);
		mTip.setText(getString(R.string.finding));
	}

	private void showMode() {
		mNulllayout.setVisibility(View.INVISIBLE);
		mTestLv.setVisibility(View.VISIBLE);
		heartProgressLayout.setVisibility(View.INVISIBLE);
		heartProgress.stopLoading();
	}

	/**
	 * Empty state reuses the progress layout with its animation stopped and the empty text shown,
	 * while the error layout stays hidden.
	 */
	private void emptyMode() {
		mNulllayout.setVisibility(View.INVISIBLE);
		mTestLv.setVisibility(View.INVISIBLE);
		heartProgressLayout.setVisibility(View.VISIBLE);
		heartProgress.stopLoading();
		mTip.setText(getString(R.string.empty_load));
	}

	/**
	 * Unlike the pull handlers, this neither resets currentPage nor clears the unread counter, so
	 * a retry asks again for the page that failed.
	 */
	private void getMatchData() {
		loadMode();
		NewGetMatchedPersonsTask getMatchedPersonsTask = new NewGetMatchedPersonsTask(
				getActivity(), mGetMatchedPersonsTaskListener,
				TaskKey.GET_MATCHLIST_URL);
		getMatchedPersonsTask.commit(TalrerenApplication.getAccount().memberId,
				currentPage, pageCount);

	}

	/**
	 * Created with null instead of getTaskMap(). It shows a blocking progress dialog before the
	 * task runs and, on code 1, opens SettingMatchConditionsActivity with the questions for a
	 * result that onActivityResult handles.
	 */
	public TaskListener<SettingQuestionsDetail> getSettingQuestionsListener = new TaskListener<SettingQuestionsDetail>(
			null) {
		@Override
		public boolean preExecute(
				BaseTask<SettingQuestionsDetail> task, Integer taskKey) {
			ProgressUtils
					.showProgressBarChrysanthemumDialogNoButton(
							getActivity(),
							"",
							ZAApplicationContext.getContext().getString(
									R.string.setting_loading_questions), true);
			return super.preExecute(task, taskKey);
		}

		@Override
		public void onResult(TaskResult<SettingQuestionsDetail> result) {
			ProgressUtils.closeProgressDialog();
			switch (result.getCode()) {
				case 1:
					SettingQuestionsDetail mQuestionArray = (SettingQuestionsDetail) result
							.getData();
					Intent intent_objconditions = new Intent(getActivity(),
							SettingMatchConditionsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(SettingFragment.SETTING_MATCH_QUESTIONS,
							mQuestionArray);
					bundle.putBoolean("recommend", true);
					intent_objconditions.putExtras(bundle);
					startActivityForResult(intent_objconditions,
							IntentCode.RECOMMEND_TO_MATE_SETTINGS_CODE);
					break;
			}
		}
	};

	/**
	 * Superclass field initializers run before this one, so getTaskMap() already returns the
	 * non-null map from BaseTaskFragment.
	 */
	private TaskListener<MatchItemDetailList> mGetMatchedPersonsTaskListener = new TaskListener<MatchItemDetailList>(
			getTaskMap()) {

		@Override
		public boolean preExecute(BaseTask<MatchItemDetailList> task,
								  Integer taskKey) {
			return super.preExecute(task, taskKey);
		}

		@Override
		public void onResult(TaskResult<MatchItemDetailList> result) {
			switch (result.getCode()) {
				case 1:
					MatchItemDetailList md = result.getData();
					// The analytics event fires only when the prompt is present and is not the
					// empty string.
					if (md.updateMatePrompt != null
							&& !"".equals(md.updateMatePrompt)) {
						MobclickAgent.onEvent(getActivity(),
								"recommend_modify_mate_tip_appear");
					}
					MainActivity.mRecommendUnRead = MainActivity.mRecommendUnRead
							+ md.newCount;
					setRecommendUnRead(MainActivity.mRecommendUnRead);
					// With noMoreData, pull-up is turned off and a toast is shown, but the rows in
					// this same result are still appended below.
					if (md.noMoreData) {
						mTestLv.onRefreshComplete();
						mTestLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						Toast.makeText(ZAApplicationContext.getContext(),
								R.string.no_more_data, Toast.LENGTH_SHORT)
								.show();
					}
					ArrayList<MatchItemDetail> newDataList = md.mMatchInfos;
					// Page 0 replaces the list, and any later page appends to it. For example, a
					// pull-down after two pages clears 16 rows before adding the new 8.
					if (currentPage == 0) {
						mTestList.clear();
					}
					mTestList.addAll(newDataList);
					if (mTestAdapter != null) {
						mTestAdapter.notifyDataSetChanged();
					}
					currentPage++;
					showMode();
					break;
				// Failures (-1 and -3) switch to the error layout only if nothing is shown yet.
				// Otherwise the rows already loaded stay visible.
				case -1:
					if (mTestList.size() == 0) {
						reLoadMode();
					}
					break;
				case -3:
					if (mTestList.size() == 0) {
						reLoadMode();
					}
					break;
				// Code -2 means no rows were returned. On page 0 the empty layout is shown; on a
				// later page the existing list stays and a toast reports the end.
				case -2:
					mTestLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					if (currentPage == 0) {
						emptyMode();
					} else {
						showMode();
						Toast.makeText(ZAApplicationContext.getContext(),
								R.string.no_more_data, Toast.LENGTH_SHORT)
								.show();
					}
					break;
			}
			// Runs for every code, so the pull indicator always stops, even for codes that no case
			// handles.
			mTestLv.onRefreshComplete();
			super.onResult(result);
		}
	};
	private TaskListener<Void> updateNewTabelListener = new TaskListener<Void>(
			getTaskMap()) {

		@Override
		public boolean preExecute(BaseTask<Void> task, Integer taskKey) {
			return super.preExecute(task, taskKey);
		}

		@Override
		public void onResult(TaskResult<Void> result) {
			switch (result.getCode()) {
				case 1:
					// The code value is matched against member ids in mTestList. The first match
					// is marked viewed, the unread count drops by one, and its profile then opens.
					int memberId = result.getCodeValue();
					MatchItemDetail matchItemDetail = null;
					for (MatchItemDetail matchItem : mTestList) {
						if (matchItem.memberId == memberId) {
							matchItemDetail = matchItem;
							matchItem.viewed = 1;
							MainActivity.mRecommendUnRead--;
							BTestMatchFragment.this
									.setRecommendUnRead(MainActivity.mRecommendUnRead);
							break;
						}
					}
					if (matchItemDetail != null) {
						mTestAdapter.notifyDataSetChanged();
						gotoThirdpartyProfileActivity(matchItemDetail);
					}
					break;

				case -3:
				case -1:
					Toast.makeText(ZAApplicationContext.getContext(),
							result.getErrorMsg(), Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	private TaskListener<PushAdDetail> getPushAdTaskListener = new TaskListener<PushAdDetail>(
			getTaskMap()) {
		@Override
		public void onResult(TaskResult<PushAdDetail> result) {
			switch (result.getCode()) {
				case 1:
					mPushAdDetail = result.getData();
					mFrameLayout.setVisibility(View.VISIBLE);
					// The image is requested only when activityPhoto is not the empty string. The
					// bar itself is shown either way.
					if (!"".equals(mPushAdDetail.activityPhoto)) {
						ImageLoader.getInstance().displayImage(
								PhotoUrlUtils.weLoveFormat(
										mPushAdDetail.activityPhoto, "0"),
								mAdImageView, imageLoadingListener);
					}
					if (isPushActivity) {
						gotoAdActivity();
					}
					break;
			}
			super.onResult(result);
		}
	};

	ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String string, View view) {

		}

		@Override
		public void onLoadingFailed(String string, View view, FailReason fr) {

		}

		@Override
		public void onLoadingComplete(String string, View view, Bitmap bitmap) {
		}

		@Override
		public void onLoadingCancelled(String string, View view) {

		}

	};

	/**
	 * The member id is passed as a string under "Thirdparty_id", and GO_TO_THIRDPARTY is the
	 * request code that onActivityResult checks.
	 */
	public void gotoThirdpartyProfileActivity(MatchItemDetail matchItemDetail) {
		mCurrentSelectedItem = matchItemDetail;
		Intent intent = new Intent(getActivity(), ThirdpartyProfile.class);
		Bundle bundle = new Bundle();
		bundle.putString("Thirdparty_id", String.valueOf(matchItemDetail.memberId));
		intent.putExtras(bundle);
		startActivityForResult(intent, GO_TO_THIRDPARTY);
	}

	/**
	 * Rows already viewed open directly. Otherwise UpdateNewLabelTask runs first, and its listener
	 * opens the profile after a successful result.
	 */
	private void updateNewLable(MatchItemDetail matchItemDetail) {
		if (matchItemDetail.viewed == 1) {
			gotoThirdpartyProfileActivity(matchItemDetail);
		} else {
			UpdateNewLabelTask updateNewLabelTask = new UpdateNewLabelTask(
					getActivity(), updateNewTabelListener,
					Integer.valueOf(1069),
					Integer.valueOf(matchItemDetail.memberId));
			updateNewLabelTask.commit(TalrerenApplication.getAccount().memberId,
					String.valueOf(matchItemDetail.memberId));
		}
	}

	private void gotoHistory(MatchItemDetail matchItemDetail) {
		updateNewLable(matchItemDetail);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The list position is taken as offset by one header row, so tapping the first data row
		// (position 1) picks mTestList index 0.
		gotoHistory(mTestList.get(position - 1));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the opened profile reports HIDE_USER_CODE, that person is dropped from the list
		// without reloading.
		if (requestCode == GO_TO_THIRDPARTY
				&& resultCode == IntentCode.HIDE_USER_CODE) {
			if (mCurrentSelectedItem != null) {
				mTestList.remove(mCurrentSelectedItem);
				mTestAdapter.notifyDataSetChanged();

			}
		} else if (requestCode == IntentCode.RECOMMEND_TO_MATE_SETTINGS_CODE
				&& resultCode == IntentCode.RECOMMEND_TO_MATE_SETTINGS_OK_CODE) {
			// After match conditions are saved, the list starts over from page 0 and the unread
			// count is cleared.
			currentPage = 0;
			MainActivity.mRecommendUnRead = 0;
			NewGetMatchedPersonsTask getMatchedPersonsTask = new NewGetMatchedPersonsTask(
					getActivity(), mGetMatchedPersonsTaskListener,
					TaskKey.GET_MATCHLIST_URL);
			getMatchedPersonsTask.commit(
					TalrerenApplication.getAccount().memberId, currentPage,
					pageCount);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDebouncedClick(View v) {
		switch (v.getId()) {
			// Both ad views are registered with this fragment as their click listener in
			// onCustomCreateView.
			case R.id.ad_bar_iv:
				gotoAdActivity();
				break;
			case R.id.ad_close_iv:
				mFrameLayout.setVisibility(View.GONE);
				break;
		}
		super.onDebouncedClick(v);
	}

	private ADReceiver mADReceiver;

	private class ADReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only clicked pushes whose msg_tag is shareInfoFlag or inviteFlag act. The extras and
			// msg_tag must be present, because getString's result is dereferenced.
			if ("con.talreren.welove.ee.MESSAGE".equals(intent.getAction())) {// 推送接受广播
				boolean flag = intent.getExtras().getBoolean("isClick");
				Bundle bundle = intent.getExtras();
				if (flag
						&& (bundle.getString("msg_tag").equals("shareInfoFlag") || bundle
						.getString("msg_tag").equals("inviteFlag"))) {
					isPushActivity = true;
					// Without loaded data, the request is made and isPushActivity makes
					// getPushAdTaskListener open AdActivity when it finishes.
					if (mPushAdDetail == null) {// 没有获取到广告内容再获取消息
						GetPushAdTask task = new GetPushAdTask(getActivity(),
								getPushAdTaskListener,
								TaskKey.GET_PUSH_AD);
						task.commit();
					} else {
						gotoAdActivity();
					}
				}
			}
		}
	}

	/**
	 * Pushes the count to the host's unread badge at index 0.
	 */
	private void setRecommendUnRead(int noReadCount) {
		((MainActivity) getActivity()).setMessageUnRead(0, noReadCount);
	}

	/**
	 * mPushAdDetail is passed as a Serializable extra and may still be null when the bar is
	 * tapped. The push flag is cleared here so that a later load of the promotion does not open it
	 * again.
	 */
	public void gotoAdActivity() {
		Intent intent = new Intent(getActivity(), AdActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable(PUSH_AD_DETAIL, mPushAdDetail);
		intent.putExtras(mBundle);
		startActivity(intent);
		isPushActivity = false;
	}
}
