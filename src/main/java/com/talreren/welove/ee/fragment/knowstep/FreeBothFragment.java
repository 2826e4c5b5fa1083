/*
 * Fetches answers with GetObjFreeAnsTask and shows them through FreeBothAdapter, driven by the
 * step value in mFreeDataFlag. Each valid task result stores its data, advances the flag, and
 * calls showDatas again, which either starts the next request or builds the adapter. In history
 * mode only the other user's answers are shown. Otherwise the list is built only once both answer
 * sets are stored. Incomplete data resets to the first step and switches to the waiting fragment.
 */
package com.talreren.welove.ee.fragment.knowstep;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.AnswerDetail;
import com.talreren.welove.ee.task.impl.GetObjFreeAnsTask;

public class FreeBothFragment extends KnowStepExpandableListFragment {
    private FreeBothAdapter mBothAnswerAdapter;
    /**
     * 1 means the other user's answers are needed, 2 means they have arrived, and 3 means both
     * answer sets have arrived.
     */
    private int mFreeDataFlag = 1;
    private AnswerDetail mMyAnswers,mObjAnswers;
    private boolean showObjHistory=false;

    public static FreeBothFragment newInstance(Bundle bundle) {
        FreeBothFragment fragment = new FreeBothFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initDatas() {
        activity.setActionbarRightItemEnabled(false);
        // The "obj_history" argument selects the mode that shows only the other user's answers.
        showObjHistory = getArguments().getBoolean("obj_history");
        showDatas();
    }

    private void showDatas() {
        if (mFreeDataFlag == 1) {
            // Flag argument 1 requests the other user's answers; the -1 request below returns the
            // answers stored in mMyAnswers.
            getObjFreeAnsTask(activity.mObjUserId, 1);
        } else if(mFreeDataFlag == 2){
            if (showObjHistory) {
                activity.setActionbarRightItemEnabled(true);
                if(mObjAnswers!=null){
                    // No answers of the user's own are passed, so the adapter builds a single
                    // group.
                    mBothAnswerAdapter = new FreeBothAdapter(activity,activity.mObjNickName, activity.mFreeQuestionList , null, mObjAnswers, showObjHistory);
                    mExpandableListView.setAdapter(mBothAnswerAdapter);
                    mExpandableListView.expandGroup(0);
                }
            } else {
                // Own answers that are already stored with a non-empty first answer only move the
                // step to 3 here.
                if (mMyAnswers!=null&&!mMyAnswers.answers[0].equals("")) {
                    mFreeDataFlag++;
                } else {
                    getObjFreeAnsTask(activity.mObjUserId, -1);
                }
            } 
        }else{
            if(mMyAnswers!=null&&mObjAnswers!=null){
                mBothAnswerAdapter = new FreeBothAdapter(activity,
                        activity.mObjNickName, activity.mFreeQuestionList, mMyAnswers, mObjAnswers, showObjHistory);
                
                mExpandableListView.setAdapter(mBothAnswerAdapter);
                
                // Both groups are expanded because the adapter built the other user's group and
                // the user's own.
                mExpandableListView.expandGroup(0);
                mExpandableListView.expandGroup(1);
            }
        }
    }

    @Override
    public boolean onChildrenClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }

    private void getObjFreeAnsTask(int objMemberId, int flag) {
        new GetObjFreeAnsTask(activity, getObjFreeAnsTaskListener, TaskKey.GET_OBJ_FREE_ANSWER).commit(objMemberId, flag);
    }

    private TaskListener<AnswerDetail> getObjFreeAnsTaskListener = new TaskListener<AnswerDetail>(null) {
        @Override
        public boolean preExecute(BaseTask<AnswerDetail> task, Integer taskKey) {
            activity.showLoading();
            return super.preExecute(task, taskKey);
        }

        public void onResult(TaskResult<AnswerDetail> result) {
            activity.hideLoading();
            switch (result.getCode()) {
                case 1:
                    // Data counts as complete only when it is non-null, its first question id is
                    // nonzero, and its first answer is non-empty.
                    if (result.getData() != null && result.getData().questions[0] != 0 && !result.getData().answers[0].equals("") ) {
                        // The current step decides where the result goes: at step 1 it is the
                        // other user's answers, and at any other step it is the user's own.
                        if (mFreeDataFlag == 1) {
                            // 返回完整、正确的数据
                            mFreeDataFlag = 2;
                            mObjAnswers = result.getData();
                            showDatas();
                        } else {
                            mMyAnswers = result.getData();
                            mFreeDataFlag = 3;
                            showDatas();
                        }
                    } else { // 没有下载到正确的数据，等待
                        mFreeDataFlag = 1;
                        activity.transFragment("fragment_waiting");
                    }
                    break;
                // Code -3 and every other non-success code switch to the network error fragment
                // and toast the server message.
                case -3:
                default:
                    activity.transFragment("fragment_network_error");
                    ToastUtils.ErrorToast(activity, result.getErrorMsg(), Toast.LENGTH_SHORT);
                    break;
            }
        }
    };
}
