/*
 * Shows open-question answers, either the other person's alone when the "obj_history" argument is
 * true, or both sides in two expanded groups. Data come from up to two chained GetObjOpenAnsTask
 * calls, tracked by mOpenDataFlag. The first call, with flag 1, fills mObjOpenAnswers; the second,
 * with flag -1, fills mMyOpenAnswers. A missing or empty answer leads to the waiting page, and a
 * failed call to the network-error page.
 */
package com.talreren.welove.ee.fragment.knowstep;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.OpenQuestionDetail;
import com.talreren.welove.ee.task.impl.GetObjOpenAnsTask;

/**
 * 开放式问答页面
 */

public class OpenBothFragment extends KnowStepExpandableListFragment {

    private OpenQuestionDetail mMyOpenAnswers;
    private OpenQuestionDetail mObjOpenAnswers;
    private OpenBothAdapter mBothOpenAnswerAdapter;
    /**
     * Load state: 1 means nothing loaded, 2 means the other person's answers are loaded, and 3
     * means both sides are loaded.
     */
    private int mOpenDataFlag = 1;
    private boolean showObjHistory = false;

    public static OpenBothFragment newInstance(Bundle args) {
        OpenBothFragment fragment = new OpenBothFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initDatas() {
        activity.setActionbarRightItemEnabled(false);
        showObjHistory = getArguments().getBoolean("obj_history");
        // 若 mOpenDataFlag 为1
        if (mOpenDataFlag == 1) {
            getObjOpenAnsTask(activity.mObjUserId, 1);
        } else if (mOpenDataFlag == 2) {
            // In history mode only the other person's answers are needed, so state 2 is enough to
            // show the list.
            if (showObjHistory) {
                showDatas();
            } else {
                getObjOpenAnsTask(activity.mObjUserId, -1);
            }
        } else { // 即 mOpenDataFlag == 3
            showDatas();
        }
    }

    /**
     * History mode needs only mObjOpenAnswers; it shows one expanded group and enables the right
     * button. Otherwise both answer sets must be present for the two groups. If required data are
     * missing, nothing is shown.
     */
    private void showDatas() {
        // 告知数据刷新
        if (showObjHistory) {
            activity.setActionbarRightItemEnabled(true);
            if (mObjOpenAnswers != null) {
                mBothOpenAnswerAdapter = new OpenBothAdapter(activity, activity.mObjNickName, null, mObjOpenAnswers,
                        true);
                mExpandableListView.setAdapter(mBothOpenAnswerAdapter);
                mExpandableListView.expandGroup(0);
            }
        } else {
            if (mMyOpenAnswers != null && mObjOpenAnswers != null) {
                mBothOpenAnswerAdapter = new OpenBothAdapter(activity, activity.mObjNickName, mMyOpenAnswers,
                        mObjOpenAnswers, false);
                mExpandableListView.setAdapter(mBothOpenAnswerAdapter);
                mExpandableListView.expandGroup(0);
                mExpandableListView.expandGroup(1);
            }
        }

    }


    @Override
    public boolean onChildrenClick(ExpandableListView parent, View v, final int groupPosition,
                                   final int childPosition, long id) {
        // Answer rows are read-only; returning false leaves the list view's default click handling
        // in place.
        return false;
    }

    private TaskListener<OpenQuestionDetail> getObjOpenAnsTaskListener = new TaskListener<OpenQuestionDetail>(null) {
        @Override
        public boolean preExecute(BaseTask<OpenQuestionDetail> task, Integer taskKey) {
            activity.showLoading();
            return super.preExecute(task, taskKey);
        }

        @Override
        public void onResult(TaskResult<OpenQuestionDetail> result) {
            activity.hideLoading();
            switch (result.getCode()) {
                case -3:
                    activity.transFragment("fragment_network_error");
                    break;
                case 1: {
                    // A result counts as answered only when it is non-null, has at least one
                    // question, and the first question's "content" is non-empty.
                    if (result.getData() != null
                            && result.getData().questions.size() > 0
                            && !result.getData().questions.get(0).get("content").equals("")) {
                        // In state 1 the data are the other person's answers; the next step is
                        // either showing them or requesting the user's own with flag -1.
                        if (mOpenDataFlag == 1) {
                            // 标记已获取对方的开放题数据
                            mOpenDataFlag = 2;
                            mObjOpenAnswers = result.getData();
                            if (showObjHistory) {
                                showDatas();
                            } else {
                                getObjOpenAnsTask(activity.mObjUserId, -1);
                            }
                        } else {
                            mMyOpenAnswers = result.getData();
                            // 标记已获取双方信息
                            mOpenDataFlag = 3;
                            showDatas();
                        }
                    } else {
                        // An unanswered result resets the state to 1, so the next initDatas starts
                        // over from the other person's answers.
                        mOpenDataFlag = 1;
                        activity.transFragment("fragment_waiting");
                    }
                }
                break;
                default: {
                    activity.transFragment("fragment_network_error");
                }
                break;
            }
        }
    };



    // 请求开放式问答的回答
    private void getObjOpenAnsTask(int objMemberId, int flag) {
        new GetObjOpenAnsTask(activity, getObjOpenAnsTaskListener, TaskKey.GET_OBJ_OPEN_ANSWER).commit(objMemberId,
                flag);
    }
}
