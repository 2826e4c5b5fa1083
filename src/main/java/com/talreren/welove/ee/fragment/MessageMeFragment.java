/*
 * Shows a paged list of message entries fetched from the server by GetTurnMeMessageTask, and keeps
 * a local database copy of them through MessageUserDAL, keyed by the logged-in account's member
 * id. On view creation the cached rows are shown at once, and a delayed network load then replaces
 * them. Pull-down restarts at page 1, pull-up asks for the next page, and turnMeListener merges
 * each result into the adapter and the cache. Row taps open KnowStepActivity, and onActivityResult
 * patches or removes the tapped entry. Each path pushes an unread count to the MessageFragment
 * found by tag.
 */
package com.talreren.welove.ee.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.KnowStepActivity;
import com.talreren.welove.ee.activity.MainActivity;
import com.talreren.welove.ee.activity.ThirdpartyProfile;
import com.talreren.welove.ee.adapter.MessageAdapter;
import com.talreren.welove.ee.adapter.MessageAdapter.MessageItemClickListener;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.IntentCode;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.database.DataBaseHelper;
import com.talreren.welove.ee.database.dal.MessageUserDAL;
import com.talreren.welove.ee.entity.NewMessageDetail;
import com.talreren.welove.ee.entity.NewMessageDetails;
import com.talreren.welove.ee.entity.PushMsgEntity;
import com.talreren.welove.ee.task.impl.GetTurnMeMessageTask;

import java.util.ArrayList;

/**
 * 消息Tab下的"About me"页面
 */
public class MessageMeFragment extends BaseTaskFragment {
    // 消息对象列表
    private ArrayList<NewMessageDetail> mMessageDetails = new ArrayList<NewMessageDetail>();
    private MessageAdapter mAdapter;
    public PullToRefreshListView mGridView;

    private LinearLayout mEmptyLayout;
    private FragmentManager mFragmentManager;
    /**
     * Next page to request; set back to 1 by pull-down and startLoadingData, and raised by one
     * after each code 1 result.
     */
    private int mPageNo = 1;
    /**
     * A first page with fewer entries than this switches the list to pull-from-start only, so no
     * pull-up is offered.
     */
    private int mPageSize = 8;
    /**
     * Set false just before the delayed first load is posted; the runnable loads only while it is
     * false and then sets it true, so that load runs once.
     */
    private boolean isNotOnCreate = true;
    /**
     * Column names from DataBaseHelper: index 1 takes the account member id, index 2 the constant
     * 1, and indexes 3 to 11 the per-entry fields written in insertUser.
     */
    private String[] mDalArgs;
    private MessageUserDAL mMessageUserDal;

    /**
     * Set only by a list row tap; onActivityResult reads it to update or remove that entry.
     */
    protected NewMessageDetail mCurrentSelectedItem = null;
    /**
     * Set after KnowStepActivity returns data; the next code 1 result plays MessageFragment's
     * animation and clears it.
     */
    private boolean isBack = false;

    public static MessageMeFragment newInstance(Bundle bundle) {
        MessageMeFragment fragment = new MessageMeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_message_me, null);
        mMessageUserDal = new MessageUserDAL(getActivity());
        mDalArgs = DataBaseHelper.MESSAGE_USERS;
        mNulllayout = (LinearLayout) mRootView.findViewById(R.id.nulllayout);
        mTagTextView = (TextView) mRootView.findViewById(R.id.nulltextview);
        mGridView = (PullToRefreshListView) mRootView.findViewById(R.id.list_linearlayout);
        mGridView.setShowIndicator(false);
        mFragmentManager = getFragmentManager();

        mEmptyLayout = (LinearLayout) mRootView.findViewById(R.id.lay);

        mGridView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts from page 1 and turns pull-up back on, even if an
                // earlier short page had turned it off.
                mPageNo = 1;
                mGridView.setMode(Mode.BOTH);
                getTurnMe(mPageNo, mPageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // mPageNo was already raised by the previous successful result, so this asks for
                // the page after the last one shown.
                getTurnMe(mPageNo, mPageSize);
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept in a field so a later result from KnowStepActivity can change or remove
                // this same object in the adapter's list.
                mCurrentSelectedItem = (NewMessageDetail) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), KnowStepActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("objId", "" + mCurrentSelectedItem.memberId);
                bundle.putString("objNickName", mCurrentSelectedItem.nickName);
                bundle.putInt("loveLevel", mCurrentSelectedItem.loveLevel);
                bundle.putString("indexLevel", mCurrentSelectedItem.indexLevel);
                bundle.putString("obj_image_url", mCurrentSelectedItem.fullAvatar);
                intent.putExtras(bundle);
                startActivityForResult(intent, IntentCode.KNOW_STEP_REQ_CODE);
            }
        });
        isNotOnCreate = false;
        // The first load starts 200 ms after this post, and startLoadingData waits another 200 ms,
        // so the first request goes out about 400 ms after the view is built.
        mGridView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isNotOnCreate) {
                    startLoadingData();
                    isNotOnCreate = true;
                }
            }
        }, 200L);
        mAdapter = new MessageAdapter(getActivity(), mMessageDetails, messageItemClickListener, true);
        mGridView.setAdapter(mAdapter);
        mGridView.setEmptyView(mEmptyLayout);
        // Filter on the current account's member id and the constant 1 in column 2, the same pair
        // used when the cache is written and cleared.
        ContentValues cv = new ContentValues();
        cv.put(mDalArgs[1], TalrerenApplication.getAccount().userInfo.memberInfo
                .memberId);
        cv.put(mDalArgs[2], 1);
        // Cached rows appear at once and are replaced when the first network page arrives.
        mAdapter.mMessageDetails = mMessageUserDal.dbGetValue(cv);
        mAdapter.notifyDataSetChanged();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public void startLoadingData() {
        // new Handler() binds to the Looper of the calling thread, so the refresh spinner and
        // request start from that thread after 200 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mGridView.setRefreshing(true);
                // PullToRefresh 2.1.1 calls the refresh listener only after a pull, not here
                mPageNo = 1;
                mGridView.setMode(Mode.BOTH);
                getTurnMe(mPageNo, mPageSize);
            }
        }, 200);
    }

    /**
     * 跳转到KnowStepActivity页面
     */
    public void jumpToKnowStepActivity(PushMsgEntity entity) {
        Intent knowIntent = new Intent(getActivity(), KnowStepActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("objId", entity.objMemberId);
        bundle.putString("objNickName", entity.objNickName);
        // Integer.parseInt throws NumberFormatException if lovelLevel is null or not a decimal
        // integer string.
        bundle.putInt("loveLevel", Integer.parseInt(entity.lovelLevel));
        bundle.putString("indexLevel", entity.indexLevel);
        bundle.putString("obj_image_url", entity.fullAvatar);
        knowIntent.putExtras(bundle);
        startActivityForResult(knowIntent, IntentCode.KNOW_STEP_REQ_CODE);
    }

    /**
     * 接口:获取消息列表(转向我)
     */
    private void getTurnMe(int pageNo, int pageSize) {
        // Each call builds a new task; the result comes back in turnMeListener.onResult.
        new GetTurnMeMessageTask(getActivity(), turnMeListener, TaskKey.TURN_ME).commit(pageNo, pageSize);
    }

    private TaskListener<NewMessageDetails> turnMeListener = new TaskListener<NewMessageDetails>(null) {
        @Override
        public boolean preExecute(BaseTask<NewMessageDetails> task, Integer taskKey) {
            return super.preExecute(task, taskKey);
        }

        @SuppressWarnings({"unchecked", "incomplete-switch"})
        @Override
        public void onResult(TaskResult<NewMessageDetails> result) {
            switch (result.getCode()) {
                //getTurnMe
                case 1:
                    ArrayList<NewMessageDetail> temp = result.getData() != null ? result.getData().mMessageDetail : null;
                    if (result.getData() != null) {
                        // On page 1 every cached row for this account is deleted first, so the
                        // cache ends up holding only what the server just returned.
                        if (mPageNo == 1) {
                            ContentValues cv = new ContentValues();
                            cv.put(mDalArgs[1], TalrerenApplication.getAccount().userInfo.memberInfo
                                    .memberId);
                            cv.put(mDalArgs[2], 1);
                            mMessageUserDal.dbDelete(cv);
                            if (temp.size() > 0) {
                                mAdapter.clearAndAppendList(temp);
                                insertUser(temp);
                                // With mPageSize 8, a first page of 5 entries means there is
                                // nothing more to page, so only pull-down stays enabled; a full
                                // page of 8 keeps both directions.
                                if (temp.size() < mPageSize) {
                                    mGridView.setMode(Mode.PULL_FROM_START);
                                }
                            } else {
                                mAdapter.mMessageDetails.clear();
                            }
                        } else {
                            // A later page with entries is added to the list and to the cache; an
                            // empty one ends paging and shows the no-more-data toast.
                            if (temp.size() > 0) {
                                mAdapter.appendList(temp);
                                insertUser(temp);
                            } else {
                                mGridView.onRefreshComplete();
                                mGridView.setMode(Mode.PULL_FROM_START);
                                Toast.makeText(ZAApplicationContext
                                        .getContext(), R.string.no_more_data, 0).show();
                            }
                        }
                        if (mFragmentManager != null) {
                            MessageFragment msgFragment = (MessageFragment) mFragmentManager.findFragmentByTag(MainActivity.MMESSAGE);
                            if (msgFragment != null) {
                                // Pushes the server's unread count to MessageFragment; the lookup
                                // by tag can find nothing, so both uses are null-checked.
                                msgFragment.updateCount(0, result.getData().noReadCount);
                            }
                            if (isBack && msgFragment != null) {
                                msgFragment.anim();
                                isBack = false;
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // Runs for every code 1 result, even when getData() is null, so the next
                    // pull-up moves on one page.
                    mPageNo++;
                    break;
                case -2:
                    // On a later page this code only ends the refresh with a toast. On page 1 it
                    // clears the cache, the list and the unread count shown by MessageFragment.
                    if (mPageNo != 1) {
                        mGridView.onRefreshComplete();
                        Toast.makeText(ZAApplicationContext
                                .getContext(), R.string.no_more_data, 0).show();
                    } else {
                        ContentValues cv = new ContentValues();
                        cv.put(mDalArgs[1], TalrerenApplication.getAccount().userInfo.memberInfo
                                .memberId);
                        cv.put(mDalArgs[2], 1);
                        mMessageUserDal.dbDelete(cv);
                        mAdapter.mMessageDetails.clear();
                        if (mFragmentManager != null) {
                            MessageFragment msgFragment = (MessageFragment) mFragmentManager.findFragmentByTag(MainActivity.MMESSAGE);
                            if (msgFragment != null) {
                                msgFragment.updateCount(0, 0);
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }
            // Runs for every result code, including codes this switch does not handle, so the
            // refresh indicator always stops.
            mGridView.onRefreshComplete();
            super.onResult(result);
        }
    };

    /**
     * Opens the profile screen with the same request code as KnowStepActivity but does not set
     * mCurrentSelectedItem, so a result from it acts on the last row tapped in the list.
     */
    MessageItemClickListener messageItemClickListener = new MessageItemClickListener() {

        @Override
        public void onItemClick(NewMessageDetail messageDetail) {
            Intent intent = new Intent(getActivity(), ThirdpartyProfile.class);
            Bundle bundle = new Bundle();
            bundle.putString("Thirdparty_id", String.valueOf(messageDetail.memberId));
            intent.putExtras(bundle);
            MessageMeFragment.this.startActivityForResult(intent, IntentCode.KNOW_STEP_REQ_CODE);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the KnowStepActivity request with this result code and a non-empty extras bundle
        // updates the entry and reloads.
        if (requestCode == IntentCode.KNOW_STEP_REQ_CODE && resultCode == IntentCode.KNOW_STEP_RES_CODE) {
            if (data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                if (mCurrentSelectedItem != null) {
                    mCurrentSelectedItem.loveLevel = bundle.getInt("loveLevel");
                    mCurrentSelectedItem.indexLevel = bundle.getString("indexLevel");
                }
                // Lowers the unread count by one without going below zero: 3 becomes 2, and 0
                // stays 0.
                int notRead = MainActivity.mMeUnRead;
                if (notRead - 1 >= 0)
                    notRead--;
                else
                    notRead = 0;
                if (mFragmentManager != null) {
                    MessageFragment msgFragment = (MessageFragment) mFragmentManager.findFragmentByTag(MainActivity.MMESSAGE);
                    if (msgFragment != null) {
                        msgFragment.updateCount(0, notRead);
                    }
                }
                // The reload replaces the list from the server; isBack makes that result also play
                // MessageFragment's animation.
                isBack = true;
                startLoadingData();
            }
        } else if (requestCode == IntentCode.KNOW_STEP_REQ_CODE && resultCode == IntentCode.HIDE_USER_CODE) {
            if (mCurrentSelectedItem != null) {
                // The entry is dropped only from the in-memory list; the cached row stays until
                // the next page 1 load rewrites the cache.
                mAdapter.mMessageDetails.remove(mCurrentSelectedItem);
                mAdapter.notifyDataSetChanged();
                if (mFragmentManager != null) {
                    MessageFragment msgFragment = (MessageFragment) mFragmentManager.findFragmentByTag(MainActivity.MMESSAGE);
                    if (msgFragment != null) {
                        // After removal the remaining row count is sent as the unread count.
                        msgFragment.updateCount(0, mAdapter.getCount());
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds one ContentValues per entry, in list order, with the account member id and the
     * constant 1 in front of the entry's own fields, and writes them all in one dbInsert call. It
     * is only called with non-empty lists here.
     */
    private void insertUser(ArrayList<NewMessageDetail> array) {
        ContentValues[] bulkToInsert;
        bulkToInsert = new ContentValues[array.size()];
        for (int i = 0; i < array.size(); i++) {
            NewMessageDetail detail = array.get(i);
            bulkToInsert[i] = new ContentValues();
            bulkToInsert[i].put(mDalArgs[1], TalrerenApplication.getAccount().userInfo.memberInfo
                    .memberId);
            bulkToInsert[i].put(mDalArgs[2], 1);
            bulkToInsert[i].put(mDalArgs[3], detail.memberId);
            bulkToInsert[i].put(mDalArgs[4], detail.nickName);
            bulkToInsert[i].put(mDalArgs[5], detail.gender);
            bulkToInsert[i].put(mDalArgs[6], detail.loveLevel);
            bulkToInsert[i].put(mDalArgs[7], detail.indexLevel);
            bulkToInsert[i].put(mDalArgs[8], detail.fullAvatar);
            bulkToInsert[i].put(mDalArgs[9], detail.companyName);
            bulkToInsert[i].put(mDalArgs[10], detail.memberName);
            bulkToInsert[i].put(mDalArgs[11], detail.occupation);
        }
        mMessageUserDal.dbInsert(bulkToInsert);
    }

}
