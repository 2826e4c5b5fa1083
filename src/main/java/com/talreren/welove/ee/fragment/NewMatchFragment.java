/*
 * Shows a pull-to-refresh grid of recommended matches, fetched page by page (8 per page) through
 * NewGetMatchedPersonsTask. Every fetch reports to one listener. A result for page 0 replaces the
 * list and, when it differs from what was shown, tells MainActivity there are new recommendations.
 * Later pages are appended and, on Honeycomb or later, scrolled into view. currentPage and
 * isLoading are shared by the pull handlers, the daily timer and that listener: callers reset
 * currentPage to 0 for a full reload, and only a successful result advances it. Tapping an item
 * first marks it viewed on the server if needed, then opens the profile, whose result can remove
 * the item.
 */
package com.talreren.welove.ee.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.DeviceUtils;
import com.talreren.sdk.util.ProgressUtils;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.MainActivity;
import com.talreren.welove.ee.activity.SettingMatchConditionsActivity;
import com.talreren.welove.ee.activity.ThirdpartyProfile;
import com.talreren.welove.ee.adapter.MatchListAdapter;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.IntentCode;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.MatchItemDetail;
import com.talreren.welove.ee.entity.MatchItemDetailList;
import com.talreren.welove.ee.entity.SettingQuestionsDetail;
import com.talreren.welove.ee.task.impl.GetSettingQuestionsTask;
import com.talreren.welove.ee.task.impl.NewGetMatchedPersonsTask;
import com.talreren.welove.ee.task.impl.UpdateNewLabelTask;
import com.talreren.welove.ee.widget.HeartProgress;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class NewMatchFragment extends BaseTaskFragment {
    public static String TAG = "NewMatchFragment";
    /**
     * Request code for opening ThirdpartyProfile, matched again in onActivityResult.
     */
    public static int GO_TO_THIRDPARTY = 1;
    /**
     * Milliseconds in one day, 1000*60*60*24 = 86,400,000, used as the repeat period of the daily
     * refresh timer.
     */
    public static int ONE_DAY_PERIOD = 1000 * 60 * 60 *24;
    HeartProgress heartProgress;
    ViewGroup heartProgressLayout;
    PullToRefreshGridView mGridView;
    /**
     * The item last sent to ThirdpartyProfile; onActivityResult removes it when the profile
     * answers HIDE_USER_CODE.
     */
    private MatchItemDetail mCurrentSelectedItem;
    private MatchListAdapter<MatchItemDetail> mMatchAdapter;
    public LinearLayout mModifyConditionTV;
    private TextView mTip;
    /**
     * List given to the adapter at creation; isSameData compares each new page 0 with it, and an
     * empty list counts as the very first load.
     */
    private ArrayList<MatchItemDetail> mMatchDataList = new ArrayList<MatchItemDetail>();


    /**
     * Map of bitmaps keyed by string, handed to MatchListAdapter together with the list.
     */
    HashMap<String, Bitmap> mCropMap = new HashMap<String, Bitmap>();
    /**
     * Index of the next page to request: starts at 0, rises by one after each successful page, and
     * is set back to 0 before any full reload.
     */
    private int currentPage = 0;
    /**
     * Page size sent with every match request.
     */
    private int pageCount = 8;
    /**
     * True from preExecute until onResult of a match fetch; both pull handlers skip starting a
     * request while it is set.
     */
    private boolean isLoading = false;
    /**
     * Bundle flag put as true when the settings screen is opened from the modify-condition tip.
     */
    public static final String RECOMMEND = "recommend";
    /**
     * Shows a progress dialog while the questions load. On code 1 it opens
     * SettingMatchConditionsActivity with them; any other code only closes the dialog.
     */
    public TaskListener<SettingQuestionsDetail> getSettingQuestionsListener = new TaskListener<SettingQuestionsDetail>(
            null) {
        @Override
        public boolean preExecute(BaseTask<SettingQuestionsDetail> task,
                                  Integer taskKey) {
            ProgressUtils.showProgressBarChrysanthemumDialogNoButton(
                    getActivity(), "",
                    ZAApplicationContext.getContext().getString(R.string.setting_loading_questions),
                    true);
            return super.preExecute(task, taskKey);
        }

        @Override
        public void onResult(TaskResult<SettingQuestionsDetail> result) {
            ProgressUtils.closeProgressDialog();
            switch (result.getCode()) {
                case 1:
                    SettingQuestionsDetail mQuestionArray = result.getData();
                    Intent intent_objconditions = new Intent(getActivity(), SettingMatchConditionsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(SettingFragment.SETTING_MATCH_QUESTIONS, mQuestionArray);
                    bundle.putBoolean(RECOMMEND, true);
                    intent_objconditions.putExtras(bundle);
                    // The answer comes back to onActivityResult, which reloads from page 0 when
                    // the settings report RECOMMEND_TO_MATE_SETTINGS_OK_CODE.
                    startActivityForResult(intent_objconditions, IntentCode.RECOMMEND_TO_MATE_SETTINGS_CODE);
                    break;
            }
        }
    };
    /**
     * Receives every match-list fetch: first load, pulls, retry, the daily timer and a settings
     * change. Codes -3 and -1 switch to the reload layout; other codes besides 1 only clear
     * isLoading before super.onResult.
     */
    private TaskListener<MatchItemDetailList> getMatchedPersonsTaskListener =
            new TaskListener<MatchItemDetailList>(getTaskMap()) {

                @Override
                public boolean preExecute(BaseTask<MatchItemDetailList> task, Integer taskKey) {
                    isLoading = true;
                    return super.preExecute(task, taskKey);
                }

                @Override
                public void onResult(TaskResult<MatchItemDetailList> result) {
                    isLoading = false;
                    switch (result.getCode()) {
                        case -3:
                        case -1:
                            //加载失败则显示重新加载布局
                            reLoadMode();
                            break;
                        case 1:
                            MatchItemDetailList md = result.getData();
                            // On page 0 no toast is shown, so a short first result does not
                            // announce the end of paging.
                            if (md.noMoreData) {
                                //没有更多数据则只保留下拉刷新
                                mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                if (currentPage != 0) {
                                    Toast.makeText(ZAApplicationContext.getContext(),
                                            R.string.no_more_data, Toast.LENGTH_SHORT).show();
                                }
                            }
                            if (md.updateMatePrompt != null && !"".equals(md.updateMatePrompt)) {
                                //有修改匹配条件的提示则显示
                                mModifyConditionTV.setVisibility(View.VISIBLE);
                                MobclickAgent
                                        .onEvent(getActivity(), "recommend_modify_mate_tip_appear");
                            } else {
                                mModifyConditionTV.setVisibility(View.GONE);
                            }
                            ArrayList<MatchItemDetail> newDataList = md.mMatchInfos;
                            // Example: the grid shows members 5, 7, 9 and page 0 returns 5, 7, so
                            // isSameData is true and no notice is sent; if it returned 6, 7,
                            // MainActivity.onNewRecommend would be called.
                            if (currentPage == 0) {
                                //如果不是第一次进入则进行新数据判断
                                if (mMatchDataList.size() == 0) {
                                    //第一次进入不做处理
                                } else {
                                    //非第一次进入
                                    if (!isSameData(newDataList, mMatchDataList)) {
                                        //说明有新数据了
                                        ((MainActivity) (getActivity())).onNewRecommend();
                                    }
                                }
                                mMatchAdapter.clearAndAppendList(newDataList);
                            } else {
                                // Read before appending, so the scroll can bring the row after it
                                // to the top: a last visible position of 7 scrolls position 8 up.
                                final int selectedPos = mGridView.getRefreshableView()
                                        .getLastVisiblePosition();
                                mMatchAdapter.appendList(newDataList);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    // Posted so the scroll runs after the grid has handled the
                                    // appended items.
                                    mGridView.getRefreshableView().post(new Runnable() {
                                        @SuppressLint("NewApi")
                                        @Override
                                        public void run() {
                                            mGridView.getRefreshableView()
                                                     .smoothScrollToPositionFromTop(
                                                            selectedPos + 1, 0);
                                        }
                                    });
                                }
                            }
                            // Advanced only on success, so after a failure the next pull asks for
                            // the same page again.
                            currentPage++;
                            showMode();
                            mGridView.onRefreshComplete();
                            break;
                    }
                    super.onResult(result);
                }
            };
    /**
     * Marks an item as seen on the server. On code 1 it takes the member id from getCodeValue,
     * sets that item's viewed to 1, refreshes the grid and opens the profile; if no item in the
     * adapter has that id, nothing opens. Codes -3 and -1 show the server's error text.
     */
    private TaskListener<Void> updateNewTabelListener = new TaskListener<Void>(getTaskMap()) {

        @Override
        public boolean preExecute(BaseTask<Void> task, Integer taskKey) {
            return super.preExecute(task, taskKey);
        }

        @Override
        public void onResult(TaskResult<Void> result) {
            switch (result.getCode()) {
                case -3:
                case -1:
                    Toast.makeText(ZAApplicationContext.getContext(), result.getErrorMsg(),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    int memberId = result.getCodeValue();
                    MatchItemDetail matchItemDetail = null;
                    for (MatchItemDetail matchItem : mMatchAdapter.getData()) {
                        if (matchItem.memberId == memberId) {
                            matchItemDetail = matchItem;
                            //将viewd设置为1，更新列表
                            matchItemDetail.viewed = 1;
                            break;
                        }
                    }
                    if (matchItemDetail != null) {
                        mMatchAdapter.notifyDataSetChanged();
                        gotoThirdpartyProfileActivity(matchItemDetail);
                    }
                    break;
            }
        }
    };
    /**
     * Runs the daily refresh; onDestroy cancels it and clears the field.
     */
    private Timer timer = new Timer();

    /**
     * Schedules the daily refresh at the next 12:00:00, then every ONE_DAY_PERIOD. If noon has
     * already passed, the first call is at noon tomorrow. The task runs on the Timer's own thread.
     */
    public NewMatchFragment() {
        //设置任务执行时间
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Example: built at 13:05, noon today has passed, so the first run is noon tomorrow; built
        // at 09:00, it is noon today. A time exactly equal to now also moves one day ahead.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        Date nextFirstLoadDate = calendar.getTime();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The field is reset, so the page 0 result replaces the list.
                currentPage = 0;
                new NewGetMatchedPersonsTask(getActivity(), getMatchedPersonsTaskListener, TaskKey.GET_MATCHLIST_URL)
                        .commit(TalrerenApplication.getAccount().memberId, currentPage,
                                pageCount);
            }
        }, nextFirstLoadDate, ONE_DAY_PERIOD);

    }

    /**
     * Arguments are attached before the fragment is returned, so they survive the system
     * recreating it.
     */
    public static NewMatchFragment newInstance(Bundle bundle) {
        NewMatchFragment matchFragment = new NewMatchFragment();
        matchFragment.setArguments(bundle);
        return matchFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page name; onPause ends the same name, so the two strings must stay equal.
        MobclickAgent.onPageStart("推荐页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("推荐页");
    }

    /**
     * Builds the grid and wires the pull handlers, item clicks, the condition tip and the retry
     * text, then starts a load at the current page, which is 0 on first creation.
     */
    @Override
    public View onCustomCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_newmatch, container, false);
        mGridView = (PullToRefreshGridView) mRootView.findViewById(R.id.pull_refresh_grid);
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                // Pull-down reloads from page 0 and sets Mode.BOTH again, since a no-more-data
                // result may have turned pull-up off.
                if (!isLoading) {
                    currentPage = 0;
                    mGridView.setMode(PullToRefreshBase.Mode.BOTH);
                    new NewGetMatchedPersonsTask(getActivity(), getMatchedPersonsTaskListener,
                                                 TaskKey.GET_MATCHLIST_URL)
                            .commit(TalrerenApplication.getAccount().memberId,
                                    currentPage, pageCount);
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                // Pull-up asks for currentPage as it stands, which is the page after the last one
                // loaded.
                if (!isLoading) {
                    new NewGetMatchedPersonsTask(getActivity(), getMatchedPersonsTaskListener,
                                                 TaskKey.GET_MATCHLIST_URL)
                            .commit(TalrerenApplication.getAccount().memberId, currentPage,
                                    pageCount);
                }
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks go through updateNewLable, which first reports unseen items to the
                // server.
                gotoHistory((MatchItemDetail) parent.getAdapter().getItem(position));
            }
        });

        mMatchAdapter = new MatchListAdapter<MatchItemDetail>(getActivity(), mMatchDataList,
                                                              mCropMap);
        mGridView.setAdapter(mMatchAdapter);
        //loading
        heartProgress = (HeartProgress) mRootView.findViewById(R.id.progress);
        heartProgressLayout = (ViewGroup) mRootView.findViewById(R.id.lay);
        //空布局
        mNulllayout = (LinearLayout) mRootView.findViewById(R.id.nulllayout);
        mTagTextView = (TextView) mRootView.findViewById(R.id.nulltextview);
        mGridView.setEmptyView(mNulllayout);

        //调整匹配条件跳入activity
        mModifyConditionTV = (LinearLayout) mRootView
                .findViewById(R.id.modify_condition_tip_tv);
        mModifyConditionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The questions are fetched only when a network is connected; otherwise an error
                // toast is shown and nothing opens.
                if (DeviceUtils.isNetworkConnected(getActivity())) {
                    GetSettingQuestionsTask task = new GetSettingQuestionsTask(
                            getActivity(), getSettingQuestionsListener,
                            TaskKey.GET_SETTING_MATCH_QUESTIONS);
                    task.commit(TalrerenApplication.getAccount().memberId);
                    MobclickAgent.onEvent(getActivity(), "recommend_modify_mate_tip_click");
                } else {
                    ToastUtils.ErrorToast(getActivity(), R.string.no_network_connected,
                                          Toast.LENGTH_SHORT);
                }

            }
        });
        mTip = (TextView) mRootView.findViewById(R.id.textview);
        // Tapping the text of the empty/reload layout retries the load for the current page.
        mTagTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMatchData();
            }
        });
        getMatchData();
        return mRootView;
    }

    @Override
    public void onStart() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

        ((MainActivity) getActivity()).setCurentMatchFragment(MainActivity.MMATCHFRAGMENT);
        ((MainActivity) getActivity()).setActionBarTitle(R.string.match_choose_one);
        super.onStart();
    }

    /**
     * Cancelling the timer stops the daily refresh from firing after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        heartProgress.stopLoading();

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mGridView != null) {
            mGridView = null;
        }
        super.onDestroy();
    }

    /**
     * @param s 网络数据
     * @param d 本地数据
     * @return 网络数据是否与本地数据相同
     */
    private boolean isSameData(ArrayList<MatchItemDetail> s, ArrayList<MatchItemDetail> d) {
        // True only when the new list is non-empty, the old list is at least as long, and each new
        // item has the same memberId as the old item at that index; extra old items are ignored.
        // Example: new [3, 4] with old [3, 4, 5] gives true; new [3, 4] with old [4, 3] gives
        // false.
        if ((s == null) || (d == null) || (s.size() == 0) || (d.size() < s.size())) {
            return false;
        }
        for (int i = 0; i < s.size(); i++) {
            if (s.get(i).memberId != d.get(i).memberId) {
                return false;
            }
        }
        return true;
    }

    /**
     * Failure state: the reload layout is shown and the grid and heart animation are hidden.
     */
    private void reLoadMode() {
        mNulllayout.setVisibility(View.VISIBLE);
        mGridView.setVisibility(View.INVISIBLE);
        heartProgressLayout.setVisibility(View.INVISIBLE);
        heartProgress.stopLoading();
    }

    /**
     * Loading state: only the heart animation is shown, with the finding text.
     */
    private void loadMode() {
        mNulllayout.setVisibility(View.INVISIBLE);
        mGridView.setVisibility(View.INVISIBLE);
        heartProgress.startLoading();
        heartProgressLayout.setVisibility(View.VISIBLE);
        mTip.setText(getString(R.string.finding));
    }

    /**
     * Normal state: only the grid is visible; mNulllayout is the grid's empty view, which the grid
     * itself shows while it holds no item.
     */
    private void showMode() {
        mGridView.setVisibility(View.VISIBLE);
        heartProgressLayout.setVisibility(View.INVISIBLE);
        heartProgress.stopLoading();
    }

    private void emptyMode() {
        mNulllayout.setVisibility(View.INVISIBLE);
        mGridView.setVisibility(View.INVISIBLE);
        heartProgressLayout.setVisibility(View.VISIBLE);
        heartProgress.stopLoading();
        mTip.setText(getString(R.string.empty_load));

    }

    /**
     * Shows the loading state first; the listener later leaves it through showMode on success or
     * reLoadMode on failure.
     */
    private void getMatchData() {
        {
            loadMode();
            new NewGetMatchedPersonsTask(getActivity(), getMatchedPersonsTaskListener,
                                         TaskKey.GET_MATCHLIST_URL)
                    .commit(TalrerenApplication.getAccount().memberId, currentPage,
                            pageCount);
        }
    }

    /**
     * Stores the item so onActivityResult can remove it, and sends its member id as the string
     * extra Thirdparty_id.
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
     * Only viewed == 1 opens the profile at once; for any other value the profile opens later from
     * updateNewTabelListener, after the server call succeeds.
     */
    private void updateNewLable(MatchItemDetail matchItemDetail) {
        //先判断字段是否为new，如果是new，则需要向后台发送已查请求
        if (matchItemDetail.viewed == 1) {
            //是加载过的，就不发送了,直接调取第三方接口
            gotoThirdpartyProfileActivity(matchItemDetail);
        } else {
            new UpdateNewLabelTask(getActivity(), updateNewTabelListener,
                                   TaskKey.UPDATE_NEW_LABEL_URL, matchItemDetail.memberId)
                    .commit(TalrerenApplication.getAccount().memberId,
                            String.valueOf(matchItemDetail.memberId));
        }
    }

    private void gotoHistory(MatchItemDetail matchItemDetail) {
        updateNewLable(matchItemDetail);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // HIDE_USER_CODE removes the chosen item from the adapter data without fetching again.
        if (requestCode == GO_TO_THIRDPARTY) {
            if (resultCode == IntentCode.HIDE_USER_CODE) {
                //移除数据
                if (mCurrentSelectedItem != null) {
                    mMatchAdapter.getData().remove(mCurrentSelectedItem);
                    mMatchAdapter.notifyDataSetChanged();
                }

            }
        } else if (requestCode == IntentCode.RECOMMEND_TO_MATE_SETTINGS_CODE) {
            // After conditions are saved the tip is hidden and the list reloads from page 0.
            if (resultCode == IntentCode.RECOMMEND_TO_MATE_SETTINGS_OK_CODE) {
                mModifyConditionTV.setVisibility(View.GONE);
                //重新设置过条件则进行刷新
                currentPage = 0;
                new NewGetMatchedPersonsTask(getActivity(), getMatchedPersonsTaskListener,
                                             TaskKey.GET_MATCHLIST_URL).commit(
                        TalrerenApplication.getAccount().memberId, currentPage, pageCount);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
