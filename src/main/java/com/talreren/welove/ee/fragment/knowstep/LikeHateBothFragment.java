/*
 * Fetches both parties' standpoints for activity.mObjUserId through GetBothStandPointDataTask and
 * shows them in the expandable list through LikeHateBothAdapter. Data already fetched is reused on
 * later initDatas calls. showDatas has three outcomes: only the first group, with the action bar's
 * right item possibly enabled; a switch to the waiting fragment when exactly one standpoint
 * exists; or all groups. A network error result switches to the error fragment.
 */
package com.talreren.welove.ee.fragment.knowstep;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.BothStandPointData;
import com.talreren.welove.ee.task.impl.GetBothStandPointDataTask;

/**
 * 你的观点,你对临时爱人的观点
 *
 */
public class LikeHateBothFragment extends KnowStepExpandableListFragment {

    private LikeHateBothAdapter mBothLikeHateAdapter;
    private BothStandPointData mBothStandpointData;
    private boolean showObjHistory = false;

    public static LikeHateBothFragment newInstance(Bundle bundle) {
        LikeHateBothFragment fragment = new LikeHateBothFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initDatas() {
        // The right item starts disabled; showDatas enables it only in the history case when
        // mIndexLevel does not start with "01".
        activity.setActionbarRightItemEnabled(false);
        showObjHistory = getArguments().getBoolean("obj_history");
        // Once a result has arrived, the data stays in this field, so the task runs only while
        // nothing has been received yet.
        if (mBothStandpointData == null) {
            getBothStandPointTask(activity.mObjUserId);
        } else {
            showDatas();
        }
    }

    private void showDatas() {
        // In history mode only group 0 is shown and expanded. When mIndexLevel starts with "01",
        // the adapter gets the "me" string as nickname and the right item stays disabled.
        if (showObjHistory && mBothStandpointData.mStandpoint.size() > 0) {
            if (activity.mIndexLevel.startsWith("01")) {
                activity.setActionbarRightItemEnabled(false);
                mBothLikeHateAdapter = new LikeHateBothAdapter(activity, activity.getResources().getString(R.string.me),
                        mBothStandpointData, true, activity.mLoveLevel,
                        activity.mIndexLevel);
            } else {
                activity.setActionbarRightItemEnabled(true);
                mBothLikeHateAdapter = new LikeHateBothAdapter(activity, activity.mObjNickName, mBothStandpointData,
                        true, activity.mLoveLevel, activity.mIndexLevel);
            }
            mExpandableListView.setAdapter(mBothLikeHateAdapter);
            mExpandableListView.expandGroup(0);
        } else if (mBothStandpointData.mStandpoint.size() == 1) {
            activity.transFragment("fragment_waiting");
        } else {
            mBothLikeHateAdapter = new LikeHateBothAdapter(activity, activity.mObjNickName, mBothStandpointData, false,
                    activity.mLoveLevel, activity.mIndexLevel);
            mExpandableListView.setAdapter(mBothLikeHateAdapter);
            // With zero entries the adapter has no groups, so nothing is expanded; with two or
            // more, the first two are opened.
            if (mBothStandpointData.mStandpoint.size() > 1) {
                mExpandableListView.expandGroup(0);
                mExpandableListView.expandGroup(1);
            }
        }
    }

    @Override
    public boolean onChildrenClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }

    private TaskListener<BothStandPointData> getBothStandPointTaskListener = new TaskListener<BothStandPointData>(
            null) {

        @Override
        public boolean preExecute(BaseTask<BothStandPointData> task, Integer taskKey) {
            activity.showLoading();
            return super.preExecute(task, taskKey);
        }

        @Override
        public void onResult(TaskResult<BothStandPointData> r) {
            activity.hideLoading();
            // Code 1 with non-null data stores and shows it; code -3 switches to the network error
            // fragment. Code 1 with null data, and any other code, leave the screen as it is apart
            // from hiding the loading indicator.
            switch (r.getCode()) {
                case 1: {
                    BothStandPointData data = r.getData();
                    if (data != null) {
                        mBothStandpointData = data;
                        showDatas();
                    }
                }

                break;
                case -3: {
                    activity.transFragment("fragment_network_error");
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取观点数据任务
     *
     * @param memberId 观点所属
     */
    private void getBothStandPointTask(int memberId) {
        // The request is tagged with TaskKey.GET_BOTH_STANDPOINT, and its result goes to
        // getBothStandPointTaskListener.
        GetBothStandPointDataTask getBothStandPointDataTask = new GetBothStandPointDataTask(activity,
                getBothStandPointTaskListener, TaskKey.GET_BOTH_STANDPOINT);
        getBothStandPointDataTask.commit(memberId);
    }



}
