/*
 * Lets the user choose exactly five questions from a candidate subset and uploads them with
 * AddFreeQueTask. initDatas builds the candidates from the comma-separated ids in
 * activity.mFreeForSelect, matched against activity.mFreeQuestionList. It then restores the saved
 * choice from SharedPreferences and binds a FreeAskAdapter that shares the selection list. Each
 * click toggles a choice, saves it, and updates the action bar's right item, which is enabled only
 * at five. Finally it redraws the list. A successful upload advances activity.mIndexLevel.
 */
package com.talreren.welove.ee.fragment.knowstep;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.QuestionDetail;
import com.talreren.welove.ee.task.impl.AddFreeQueTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FreeAskFragment extends KnowStepExpandableListFragment {
    /**
     * Chosen ids as strings. initDatas replaces this list before the adapter is built; after that
     * it is only changed in place, so the adapter sees every change.
     */
    private ArrayList<String> mFreeSelectedQuestionList = new ArrayList<String>();
    /**
     * Candidates in the order their ids appear in mFreeForSelect.
     */
    private ArrayList<QuestionDetail> mFreeQuestionForSelectList = new ArrayList<QuestionDetail>();
    private FreeAskAdapter mMySelectQuestionAdapter;

    public static FreeAskFragment newInstance(Bundle bundle) {
        FreeAskFragment fragment = new FreeAskFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initDatas() {
        // Starts disabled; updateTitlebar at the end enables it if the restored choice already has
        // five entries.
        activity.setActionbarRightItemEnabled(false);
        mFreeSelectedQuestionList = getFreeSelectedQue();
        // Order follows the id string, not mFreeQuestionList. With "12,7", for example, the
        // question with id 12 comes first. Ids with no matching question are skipped, and an id
        // listed twice adds its question twice.
        String[] selects = activity.mFreeForSelect.split(",");
        for (int i = 0; i < selects.length; i++) {
            for (QuestionDetail q : activity.mFreeQuestionList) {
                if (selects[i].equals(q.questionId + "")) {
                    mFreeQuestionForSelectList.add(q);
                }
            }
        }

        mMySelectQuestionAdapter = new FreeAskAdapter(getActivity(), mFreeQuestionForSelectList, mFreeSelectedQuestionList);
        mExpandableListView.setAdapter(mMySelectQuestionAdapter);
        // Expanding the single group shows the candidates right away.
        mExpandableListView.expandGroup(0);
        updateTitlebar();
    }

    @Override
    public boolean onChildrenClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // childPosition indexes the candidate list directly because there is one group.
        QuestionDetail q = mFreeQuestionForSelectList.get(childPosition);
        // A chosen id is removed. An unchosen id is added only while fewer than five are chosen,
        // so a sixth pick changes nothing, though it is still saved and redrawn.
        if (mFreeSelectedQuestionList.contains(q.questionId + "")) {
            if (mFreeSelectedQuestionList.size() > 0)
                mFreeSelectedQuestionList.remove(q.questionId + "");
        } else {
            if (mFreeSelectedQuestionList.size() < 5)
                mFreeSelectedQuestionList.add(q.questionId + "");
        }
        saveFreeSelectedQue();
        updateTitlebar();
        if (mMySelectQuestionAdapter != null) {
            mMySelectQuestionAdapter.notifyDataSetChanged();
        }
        return false;
    }

    /**
     * The key joins the member id and the target user id, so each pair keeps its own choice;
     * commit writes synchronously.
     */
    private void saveFreeSelectedQue() {
        SharedPreferences.Editor editor = activity.mSharedPreferences.edit();
        String ques = TextUtils.join(",", mFreeSelectedQuestionList);
        editor.putString(activity.mMemberId + "_free_selected_que_" + activity.mObjUserId, ques);
        editor.commit();
    }

    /**
     * Restores the saved ids in their saved order, keeping only those still listed in
     * mFreeForSelect. For example, saved "3,9,4" with candidates "4,3" yields [3, 4]; an empty
     * stored string yields an empty list.
     */
    private ArrayList<String> getFreeSelectedQue() {
        ArrayList<String> selectList = new ArrayList<String>();
        String str = activity.mSharedPreferences.getString(
                activity.mMemberId + "_free_selected_que_" + activity.mObjUserId, "");
        List<String> freeSelects = Arrays.asList(activity.mFreeForSelect.split(","));
        if (!str.equals("")) {
            String[] selects = str.split(",");
            if (!selects[0].equals("") && selects.length > 0)
                for (int i = 0; i < selects.length; i++) {
                    if (freeSelects.contains(selects[i])) {
                        selectList.add(selects[i]);
                    }
                }
        }
        return selectList;
    }

    private void updateTitlebar() {
        // The right item is enabled exactly when five ids are chosen.
        activity.setActionbarRightItemEnabled(mFreeSelectedQuestionList.size() == 5);
    }

    /**
     * 上传自由交谈的问题。
     */
    public void uploadDatas() {
        // Uploading needs five ids, and each is parsed as an int. If the first id is "0", the hint
        // is formatted with 5 - 5 = 0.
        if (mFreeSelectedQuestionList.size() == 5) {
            if (!mFreeSelectedQuestionList.get(0).equals("0")) {
                addFreeQueTask(activity.mObjUserId, Integer.parseInt(mFreeSelectedQuestionList.get(0)),
                        Integer.parseInt(mFreeSelectedQuestionList.get(1)),
                        Integer.parseInt(mFreeSelectedQuestionList.get(2)),
                        Integer.parseInt(mFreeSelectedQuestionList.get(3)),
                        Integer.parseInt(mFreeSelectedQuestionList.get(4)));

            } else {
                Toast.makeText(
                        getActivity(),
                        getString(R.string.select_hint, 5 - mFreeSelectedQuestionList.size()),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.select_hint, 5 - mFreeSelectedQuestionList.size()),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void addFreeQueTask(int objMemberId, int questionId1, int questionId2, int questionId3, int questionId4,
            int questionId5) {
        new AddFreeQueTask(activity, addFreeQueTaskListener, TaskKey.ADD_FREE_QUE).commit(objMemberId, questionId1, questionId2,
                questionId3, questionId4, questionId5);
    }

    /**
     * The right item is disabled while the task runs and enabled again when it finishes, so the
     * upload cannot be started twice at once.
     */
    private TaskListener<Void> addFreeQueTaskListener = new TaskListener<Void>(null) {
        @Override
        public boolean preExecute(BaseTask<Void> task, Integer taskKey) {
            activity.showLoading();
            activity.setActionbarRightItemEnabled(false);
            return super.preExecute(task, taskKey);
        }

        public void onResult(TaskResult<Void> result) {
            activity.hideLoading();
            activity.setActionbarRightItemEnabled(true);
            switch (result.getCode()) {
                // On success, "0000" becomes "0010" and "1100" becomes "1110"; any other level is
                // left unchanged before the back result is set.
                case 1:
                    // 添加问题成功
                    if (activity.mIndexLevel.equals("0000")) {
                        activity.mIndexLevel = "0010";
                    } else if (activity.mIndexLevel.equals("1100")) {
                        activity.mIndexLevel = "1110";
                    }
                    activity.setBackResult(true);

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
