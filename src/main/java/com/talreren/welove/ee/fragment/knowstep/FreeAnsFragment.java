/*
 * Lets the user answer five questions for the user given by activity.mObjUserId, keeps the answers
 * in SharedPreferences, and uploads them once all five are set. On start it restores the five
 * saved question ids, or fetches them with GetFreeQuesToMeTask and saves them. showDatas then
 * loads the saved answers and texts and binds FreeAnsAdapter to the same arrays. Taps and results
 * from FillOpenQuestionActivity change mFreeAns and mFreeAnsSelf, save them, re-check whether the
 * action bar item can be enabled and refresh the adapter. uploadDatas posts ids and answers with
 * AddFreeAnsTask, and the result updates activity.mIndexLevel.
 */
package com.talreren.welove.ee.fragment.knowstep;

import android.content.Intent;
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
import com.talreren.welove.ee.activity.FillOpenQuestionActivity;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.ChoiceDetail;
import com.talreren.welove.ee.entity.QuestionDetail;
import com.talreren.welove.ee.task.impl.AddFreeAnsTask;
import com.talreren.welove.ee.task.impl.GetFreeQuesToMeTask;

import java.util.ArrayList;
import java.util.Map;

public class FreeAnsFragment extends KnowStepExpandableListFragment {

	private FreeAnsAdapter mMyAnswerAdapter;
	/**
	 * Questions shown in the list; position i matches index i in the three arrays below.
	 */
	private ArrayList<QuestionDetail> mNeedAnswerList = new ArrayList<QuestionDetail>();
	/**
	 * Per-question answer: 0 means none, -1 means the own text is chosen, any other value is a
	 * choiceOrder.
	 */
	private Integer[] mFreeAns = new Integer[5];
	/**
	 * Question ids in display order; a 0 in the first slot means no question set has been loaded
	 * or restored.
	 */
	private Integer[] mFreeAnsQue = new Integer[5];
	private String[] mFreeAnsSelf = new String[5];
	private int mAnswerSum;
	private ArrayList<Integer> needAnsIds = new ArrayList<Integer>();

	public static FreeAnsFragment newInstance(Bundle bundle) {
		FreeAnsFragment fragment = new FreeAnsFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void initDatas() {
		// Stays disabled until updateTitlebar counts five answers.
		activity.setActionbarRightItemEnabled(false);
		// Resets the arrays first, so any entry that has nothing saved keeps its default.
		for (int i = 0; i < 5; i++) {
			mFreeAns[i] = 0;
			mFreeAnsQue[i] = 0;
			mFreeAnsSelf[i] = "";
		}
		getFreeQue();
		// No saved question set, so the set is fetched, but only when no questions are listed yet.
		if (mFreeAnsQue[0] == 0) {
			if (mNeedAnswerList.isEmpty()) {
				getFreeQueToMeTask(activity.mObjUserId);
			}
		} else {
			showDatas();
		}
	}

	private void updateTitlebar(){
		mAnswerSum = getAnswerNum();
		activity.setActionbarRightItemEnabled(mAnswerSum >= 5);
	}

	private void showDatas() {
		getFreeAnswer();
		// Each own text is stored under its own key per index.
		for (int i = 0; i < 5; i++) {
			mFreeAnsSelf[i] = getFreeAnsSelf(i);
		}
		updateTitlebar();
		// Rebuilds the list from the saved ids in the order of activity.mFreeQuestionList, the
		// same order setFreeQue used, so the saved array indexes still line up.
		if (mNeedAnswerList.isEmpty()) {
			for (QuestionDetail q : activity.mFreeQuestionList) {
				for (int i = 0; i < 5; i++) {
					if (mFreeAnsQue[i] == q.questionId) {
						mNeedAnswerList.add(q);
					}
				}
			}
		}
		mMyAnswerAdapter = new FreeAnsAdapter(activity, mNeedAnswerList,
				mFreeAns, mFreeAnsSelf, mChildViewListener);
		mExpandableListView.setAdapter(mMyAnswerAdapter);
		for (int i = 0; i < mNeedAnswerList.size(); i++) {
			// Offset by one because group 0 is the header.
			mExpandableListView.expandGroup(i + 1);
		}
	}

	@Override
	public boolean onChildrenClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if (groupPosition == 0)
			return false;
		QuestionDetail q = mNeedAnswerList.get(groupPosition - 1);
		if (childPosition == 0) {
			// An empty own-text row opens the editor; a filled one toggles whether that text is
			// the chosen answer.
			if (TextUtils.isEmpty(mFreeAnsSelf[groupPosition - 1])) {
				Intent fillIntent = new Intent(getActivity(),
						FillOpenQuestionActivity.class);
				fillIntent.putExtra("objNickName", activity.mObjNickName);
				fillIntent.putExtra("type", 1);
				fillIntent.putExtra("content", mFreeAnsSelf[groupPosition - 1]);
				fillIntent.putExtra("title", q.questionContent);
				// The request code carries the question index back to onActivityResult.
				startActivityForResult(fillIntent, groupPosition - 1);
			} else {
				if (-1 == mFreeAns[groupPosition - 1]) {
					mFreeAns[groupPosition - 1] = 0;
				} else {
					mFreeAns[groupPosition - 1] = -1;
				}
			}
		} else {
			// Counts choices in insertion order, as the adapter does; tapping the chosen choice
			// again clears the answer to 0.
			int i = 1;
			for (Map.Entry<String, ChoiceDetail> entry : q.choiceMap.entrySet()) {
				ChoiceDetail detail = entry.getValue();
				if (i == childPosition) {
					if (mFreeAns[groupPosition - 1] == detail.choiceOrder) {
						mFreeAns[groupPosition - 1] = 0;
					} else {
						mFreeAns[groupPosition - 1] = detail.choiceOrder;
					}
					break;
				}
				i++;
			}
		}
		saveFreeAnswer();
		updateTitlebar();
		if (mMyAnswerAdapter != null) {
			mMyAnswerAdapter.notifyDataSetChanged();
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is the question index; codes outside the list only trigger the refresh
		// below.
		if (requestCode < mNeedAnswerList.size()) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					mFreeAnsSelf[requestCode] = bundle.getString("content");
					// Returned text marks the answer as own text (-1); an empty text clears it to
					// 0.
					mFreeAns[requestCode] = TextUtils.isEmpty(bundle
							.getString("content")) ? 0 : -1;
					saveFreeAnswer();
					updateTitlebar();
					saveFreeAnsSelf(requestCode, mFreeAnsSelf[requestCode]);
				}
			}
		}
		if (mMyAnswerAdapter != null) {
			mMyAnswerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The adapter calls this on each bind of a free-text row. The arrow then always opens the
	 * editor filled with the current text, while a tap on the row itself toggles the answer once
	 * text exists.
	 */
	IChildViewClickListener mChildViewListener = new IChildViewClickListener() {

		@Override
		public void OnChildViewClick(final View v, final int groupPosition,
				final int childPosition) {

			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					QuestionDetail q = mNeedAnswerList.get(groupPosition - 1);
					Intent fillIntent = new Intent(getActivity(),
							FillOpenQuestionActivity.class);
					fillIntent.putExtra("objNickName", activity.mObjNickName);
					fillIntent.putExtra("type", 1);
					fillIntent.putExtra("content", mFreeAnsSelf[groupPosition - 1]);
					fillIntent.putExtra("title", q.questionContent);
					startActivityForResult(fillIntent, groupPosition - 1);
				}
			});

		}

		@Override
		public void OnChildViewClick(View v, int position) {

		}

	};

	public void uploadDatas() {
		mAnswerSum = getAnswerNum();
		if (mAnswerSum < 5) {
			// The hint gets the remaining count; for example, 3 answers set gives 2.
			ToastUtils.ErrorToast(activity, getString(R.string.answer_hint, 5-mAnswerSum), 0);
		} else {
			if (mFreeAnsQue[0] != 0 && mFreeAns[0] != 0) {
				String[] answers = new String[5];
				StringBuilder answerTypes = new StringBuilder();
				for (int i = 0; i < 5; i++) {
					// For example, mFreeAns {-1,3,2,-1,1} gives answers {text0,"3","2",text3,"1"}
					// and answer types "2#1#1#2#1".
					answers[i] = mFreeAns[i] == -1 ? mFreeAnsSelf[i] : ""
							+ mFreeAns[i];
					if (i == 0) {
						answerTypes.append(mFreeAns[i] == -1 ? "2" : "1");
					} else {
						answerTypes.append(mFreeAns[i] == -1 ? "#2" : "#1");
					}
				}
				new AddFreeAnsTask(activity, addFreeAnsTaskListener, TaskKey.ADD_FREE_ANSWERS).commit(
						activity.mObjUserId, mFreeAnsQue[0], answers[0],
						mFreeAnsQue[1], answers[1], mFreeAnsQue[2],
						answers[2], mFreeAnsQue[3], answers[3],
						mFreeAnsQue[4], answers[4],
						answerTypes.toString());
			}
		}
	}

	private int getAnswerNum() {
		int num = 0;
		for (int i = 0; i < 5; i++) {
			if (mFreeAns[i] != 0) {
				num++;
			}
		}
		return num;
	}

	/**
	 * 加载自由问答问卷数据
	 */
	private void getFreeQueToMeTask(int objId) {
		// The result arrives in getFreeQueToMeTaskListener, which fills and saves the question
		// set.
		new GetFreeQuesToMeTask(activity, getFreeQueToMeTaskListener, TaskKey.GET_FREE_QUE_TOME).commit(objId);
	}

	private TaskListener<ArrayList<Integer>> getFreeQueToMeTaskListener = new TaskListener<ArrayList<Integer>>(
			null) {

		@Override
		public boolean preExecute(BaseTask<ArrayList<Integer>> homeTask,
				Integer taskId) {
			activity.showLoading();
			return super.preExecute(homeTask, taskId);
		}

		@Override
		public void onResult(TaskResult<ArrayList<Integer>> result) {
			activity.hideLoading();
			// Code 1 is success; -1 and -2 show the load_null message; -3 and any other code show
			// the server message. Every case except success switches to the network error
			// fragment.
			switch (result.getCode()) {
			case -3:
				activity.transFragment("fragment_network_error");
				ToastUtils.ErrorToast(activity, result.getErrorMsg(),
						Toast.LENGTH_SHORT);
				break;
			case -2:
			case -1:
				activity.transFragment("fragment_network_error");
				ToastUtils.ErrorToast(activity, R.string.load_null,
						Toast.LENGTH_LONG);
				break;
			case 1:
				if (result.getData() != null) {
					// With success but no data, nothing happens beyond hiding the loading view.
					needAnsIds = result.getData();
					setFreeQue();
					// A 0 first id means none of the returned ids matched a known question.
					if (mFreeAnsQue[0] != 0) {
						saveFreeQue();
						showDatas();
					} else {
						ToastUtils.ErrorToast(activity,
								R.string.data_loading_error, Toast.LENGTH_SHORT);
					}
				}
				break;
			default:
				activity.transFragment("fragment_network_error");
				ToastUtils.ErrorToast(activity, result.getErrorMsg(),
						Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	/**
	 * Keeps the questions from activity.mFreeQuestionList whose ids appear in needAnsIds, in list
	 * order, and fills their ids from slot 0.
	 */
	private void setFreeQue() {
		int num = 0;
		for (QuestionDetail q : activity.mFreeQuestionList) {
			if (needAnsIds.contains(q.questionId)) {
				mNeedAnswerList.add(q);
				mFreeAnsQue[num++] = q.questionId;
			}
		}
	}

	private void saveFreeQue() {
		if (mNeedAnswerList == null || mNeedAnswerList.size() == 0) {
			return;
		}
		SharedPreferences.Editor editor = activity.mSharedPreferences.edit();
		// For example, ids 4,9,11,15,20 are stored as "4,9,11,15,20" under a key made from the
		// member id and the target user id.
		String ques = TextUtils.join(",", mFreeAnsQue);
		editor.putString(activity.mMemberId + "_free_que_"
				+ activity.mObjUserId, ques);
		editor.commit();
	}

	private void getFreeQue() {
		String queString = activity.mSharedPreferences.getString(
				activity.mMemberId + "_free_que_" + activity.mObjUserId, "");
		String[] que = queString.split(",");
		// The ids are restored only when the stored value splits into exactly five parts;
		// otherwise they stay 0.
		if (!que.equals("") && que.length == 5) {
			for (int i = 0; i < 5; i++) {
				mFreeAnsQue[i] = Integer.parseInt(que[i]);
			}
		}
	}

	private void saveFreeAnswer() {
		if (mNeedAnswerList == null || mNeedAnswerList.size() == 0) {
			return;
		}
		SharedPreferences.Editor editor = activity.mSharedPreferences.edit();
		String str = TextUtils.join(",", mFreeAns);
		editor.putString(activity.mMemberId + "_free_ans_"
				+ activity.mObjUserId, str);
		editor.commit();
	}

	private void getFreeAnswer() {
		String ansString = activity.mSharedPreferences.getString(
				activity.mMemberId + "_free_ans_" + activity.mObjUserId, "");
		String[] ans = ansString.split(",");
		// An empty stored value splits into one empty part, so nothing is parsed and the answers
		// stay 0.
		if (!ans[0].equals("") && ans.length == 5) {
			for (int i = 0; i < 5; i++) {
				mFreeAns[i] = Integer.parseInt(ans[i]);
			}
		}
	}

	private void saveFreeAnsSelf(int index, String content) {
		SharedPreferences.Editor editor = activity.mSharedPreferences.edit();
		// Own texts are kept per question index under separate keys.
		editor.putString(activity.mMemberId + "_free_ans_self_" + index + "_"
				+ activity.mObjUserId, content);
		editor.commit();
	}

	private String getFreeAnsSelf(int index) {
		return activity.mSharedPreferences.getString(
				activity.mMemberId + "_free_ans_self_" + index + "_"
						+ activity.mObjUserId, "");
	}

	/**
	 * 添加自由问答问卷答案
	 */
	private TaskListener<Void> addFreeAnsTaskListener = new TaskListener<Void>(
			null) {

		@Override
		public boolean preExecute(BaseTask<Void> homeTask, Integer taskId) {
			activity.showLoading();
			activity.setActionbarRightItemEnabled(false);
			return super.preExecute(homeTask, taskId);
		}

		@Override
		public void onResult(TaskResult<Void> result) {
			activity.hideLoading();
			// Re-enabled after every result, whether it succeeded or failed.
			activity.setActionbarRightItemEnabled(true);
			switch (result.getCode()) {
			case -3:
				activity.transFragment("fragment_network_error");
				ToastUtils.ErrorToast(activity, result.getErrorMsg(),
						Toast.LENGTH_SHORT);
				break;
			case 1:
				// On success, "1011" becomes "1111" and a true back result is set; any other level
				// becomes "1100", gets a false back result and initState is called.
				if (activity.mIndexLevel.equals("1011")) {
					activity.mIndexLevel = "1111";
					activity.setBackResult(true);
				} else {
					activity.mIndexLevel = "1100";
					activity.setBackResult(false);
					activity.initState();
				}
				break;
			default:
				activity.transFragment("fragment_network_error");
				ToastUtils.ErrorToast(activity, result.getErrorMsg(),
						Toast.LENGTH_SHORT);
				break;
			}
		}

	};

}
