/*
 * A fragment that shows a list of open questions about the other user, lets the user answer each
 * one in a separate screen, and submits the answers together. initDatas first rebuilds the
 * questions from answers cached in SharedPreferences and asks the server only when the cache
 * yields nothing usable; the server reply is cached and displayed. Each edited answer returns
 * through onActivityResult, which updates the shared mOpenNeedAnswer maps, caches them, and
 * refreshes the list and the action bar button. uploadDatas requires every answer to be non-blank
 * before AddOpenAnsTask sends them, and its listener moves the activity's level state on.
 */
package com.talreren.welove.ee.fragment.knowstep;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.StringUtils;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.FillOpenQuestionActivity;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.OpenQuestionDetail;
import com.talreren.welove.ee.task.impl.AddOpenAnsTask;
import com.talreren.welove.ee.task.impl.GetOpenQuesToMeTask;

import java.util.LinkedHashMap;

/**
 * 解锁，填写开放式问题的答案
 */
public class OpenAnsFragment extends KnowStepExpandableListFragment {

	/**
	 * Single source for the cache code, the server listener, the adapter and the edit result; each
	 * question is a map read through the keys "id", "title" and "content".
	 */
	private OpenQuestionDetail mOpenNeedAnswer; // 开放式问题和答案
	private OpenAnsAdapter mKnowDeepAdapter;

	public static OpenAnsFragment newInstance(Bundle bundle) {
		OpenAnsFragment fragment = new OpenAnsFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void initDatas() {
		// The submit button stays off until updateTitlebar finds every answer filled.
		activity.setActionbarRightItemEnabled(false);
		// Restore from the cache when nothing is loaded yet or the first title is an empty string;
		// the first getOpenAns call may create mOpenNeedAnswer, so later calls get the new
		// instance.
		if (mOpenNeedAnswer == null
				|| (mOpenNeedAnswer.questions.get(0).get("title") != null && mOpenNeedAnswer.questions
						.get(0).get("title").equals(""))) {
			for (int i = 0; i < 3; i++) {
				getOpenAns(i, mOpenNeedAnswer);
			}
		}
		// Fetch from the server when the cache gave nothing or the first question map holds just
		// one entry.
		if (mOpenNeedAnswer == null
				|| mOpenNeedAnswer.questions.get(0).size() == 1) {
			getOpenQueToMeTask(activity.mObjUserId);
		} else {
			showDatas();
		}
	}

	// 分组数据
	private void showDatas() {
		// The adapter reads mOpenNeedAnswer directly, so it must be non-null before this runs.
		mKnowDeepAdapter = new OpenAnsAdapter(activity, activity.mType);
		mExpandableListView.setAdapter(mKnowDeepAdapter);
		mExpandableListView.expandGroup(0);
		updateTitlebar();
	}

	private void updateTitlebar() {
		Boolean enabled = true;
		// Enables the button only when every content is non-null and non-blank after trim; for
		// example, "  " keeps it off. An empty question list leaves it on.
		for (int i = 0; i < mOpenNeedAnswer.questions.size(); i++) {
			if (mOpenNeedAnswer.questions.get(i).get("content") == null
					|| mOpenNeedAnswer.questions.get(i).get("content").trim()
							.equals("")) {
				enabled = false;
				break;
			}
		}
		activity.setActionbarRightItemEnabled(enabled);
	}

	// 提交数据
	public void uploadDatas() {
		// Same blank check as updateTitlebar, but here the user is told why nothing is sent.
		for (int i = 0; i < mOpenNeedAnswer.questions.size(); i++) {
			if (mOpenNeedAnswer.questions.get(i).get("content") == null
					|| mOpenNeedAnswer.questions.get(i).get("content").trim()
							.equals("")) {
				Toast.makeText(activity,
						getString(R.string.answer_all_tip),
						Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// Reloads each answer from the cache into mOpenNeedAnswer; onActivityResult saves every
		// change, so the cached values match the edits.
		for (int i = 0; i < 3; i++) {
			getOpenAns(i, mOpenNeedAnswer);
		}
		// Sends only when there are exactly three questions; each "id" must be a numeric string
		// for parseInt.
		if (mOpenNeedAnswer.questions.size() == 3) {
			addOpenAnsTask(activity.mObjUserId,
					Integer.parseInt(mOpenNeedAnswer.questions.get(0).get("id")),
					mOpenNeedAnswer.questions.get(0).get("content"),
					Integer.parseInt(mOpenNeedAnswer.questions.get(1).get("id")),
					mOpenNeedAnswer.questions.get(1).get("content"),
					Integer.parseInt(mOpenNeedAnswer.questions.get(2).get("id")),
					mOpenNeedAnswer.questions.get(2).get("content"));
		}
	}

	@Override
	public boolean onChildrenClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		LinkedHashMap<String, String> map = mOpenNeedAnswer.questions
				.get(childPosition);
		Intent intent= new Intent(activity, FillOpenQuestionActivity.class);
		intent.putExtra("objNickName", activity.mObjNickName);
		intent.putExtra("title", map.get("title"));
		intent.putExtra("content", map.get("content"));
		intent.putExtra("type", activity.mType);
		// The child position is the request code, so onActivityResult can map the returned answer
		// back to its question.
		startActivityForResult(intent, childPosition);
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The bound check ignores request codes that do not match a question index.
		if (requestCode < mOpenNeedAnswer.questions.size() && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				LinkedHashMap<String, String> map = mOpenNeedAnswer.questions
						.get(requestCode);
				// Saves only when the answer really changed, which skips a needless preference
				// write.
				if (!bundle.getString("content").equals(map.get("content"))) {
					map.put("content", bundle.getString("content"));
					saveOpenAns(requestCode, true, mOpenNeedAnswer);
				}
			}
		}
		// Runs even when nothing came back, so the button and the count stay in step with the
		// data.
		updateTitlebar();
		if (mKnowDeepAdapter != null) {
			mKnowDeepAdapter.notifyDataSetChanged();
		}
	}

	private class OpenAnsAdapter extends BaseExpandableListAdapter {
		private Context mContext;
		private int type;
		private String TA;

		public OpenAnsAdapter(Context context, final int type) {
			mContext = context;
			this.type = type;
			// Gender 0 picks the "she" string and any other value picks "he"; it fills the group
			// title format.
			TA = TalrerenApplication.getAccount().userInfo.memberInfo.gender == 0 ? mContext
					.getString(R.string.she)
					: mContext.getString(R.string.he);
		}

		public int getGroupCount() {
			// The questions sit in one group, which initDatas expands.
			return 1;
		}

		public int getChildrenCount(int groupPosition) {
			return mOpenNeedAnswer.questions.size();
		}

		public Object getGroup(int groupPosition) {
			// Views read mOpenNeedAnswer directly, so these item getters are not needed.
			return null;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return false;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_expended_group, null);
				holder = new GroupViewHolder();
				holder.groupTextView = (TextView) convertView
						.findViewById(R.id.textview);
				holder.tipTextView = (TextView) convertView
						.findViewById(R.id.tip_textview);
				holder.header = convertView.findViewById(R.id.header);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			int num = 0;
			// Counts the non-blank answers for the progress tip; for example, two filled answers
			// show "2/3".
			for (int i = 0; i < mOpenNeedAnswer.questions.size(); i++) {
				if (mOpenNeedAnswer.questions.get(i).get("content") != null
						&& !mOpenNeedAnswer.questions.get(i).get("content")
								.trim().equals("")) {
					num++;
				}
			}
			if (groupPosition == 0) {
				holder.header.setVisibility(View.VISIBLE);
			} else {
				holder.header.setVisibility(View.GONE);
			}
			holder.tipTextView.setVisibility(View.VISIBLE);
			holder.tipTextView.setText(num + "/3");
			holder.groupTextView.setText(String.format(mContext.getString(R.string.fill_answer),TA));
			return convertView;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_both, null);
				holder = new ChildViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.list_title);
				holder.content = (TextView) convertView
						.findViewById(R.id.list_content);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			// Hide first because recycled views may still show an earlier answer; it is shown
			// again only when the content is non-empty.
			holder.content.setVisibility(View.GONE);
			LinkedHashMap<String, String> map = mOpenNeedAnswer.questions
					.get(childPosition);
			holder.title.setText(map.get("title"));
			if (map.containsKey("content")) {
				if (!map.get("content").equals("")) {
					holder.content.setText(map.get("content"));
					holder.content.setVisibility(View.VISIBLE);
				} else {
					holder.content.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		private class GroupViewHolder {
			public TextView groupTextView;
			public TextView tipTextView;
			public View header;
		}

		private class ChildViewHolder {
			public TextView title;
			public TextView content;
		}
	}

	/**
	 * 保存自己的创建的质询的答案<br>
	 * 
	 * @param position
	 *            第几个问题 0～2
	 * @param openQue
	 *            开放式问题
	 */
	private void saveOpenAns(int position, boolean isSelected,
			OpenQuestionDetail openQue) {
		// Key is memberId + "_answer_" + objUserId + "_" + position; value is the id, the Base64
		// title and the Base64 content joined by "------".
		SharedPreferences.Editor sharedPreferencesEditor = activity.mSharedPreferences
				.edit();
		// Writes only for a three-question set; commit still runs, so an empty edit is committed
		// too.
		if (openQue != null && openQue.questions.size() == 3) {
			sharedPreferencesEditor.putString(activity.mMemberId + "_answer_"
					+ activity.mObjUserId + "_" + position, openQue.questions
					.get(position).get("id")
					+ "------"
					+ StringUtils.base64Encode(openQue.questions.get(position)
							.get("title"))
					+ "------"
					+ StringUtils.base64Encode(openQue.questions.get(position)
							.get("content")));
		}
		sharedPreferencesEditor.commit();
	}

	/**
	 * 获取自己的创建的质询的答案<br>
	 * 
	 * @param position
	 *            第几个问题 0～2
	 */
	private void getOpenAns(int position, OpenQuestionDetail openQue) {
		// Missing keys come back as "", which split turns into [""] and the check below rejects.
		// An id of "null" comes from a null id joined into the string on save.
		String str = activity.mSharedPreferences.getString(activity.mMemberId
				+ "_answer_" + activity.mObjUserId + "_" + position, "");

		String[] ansValues = str.split("------");
		if (ansValues[0].equals("") || ansValues[0].equals("null")) {
			return;
		}
		if (openQue == null) {
			mOpenNeedAnswer = new OpenQuestionDetail();
		}

		// Fills the entry only when the set holds three questions, so position 0 to 2 is a valid
		// index.
		if (mOpenNeedAnswer != null && mOpenNeedAnswer.questions.size() == 3) {
			// Java's split drops trailing empty parts, so an empty encoded content gives length 2
			// and the else branch stores "".
			if (ansValues.length > 1) {
				mOpenNeedAnswer.questions.get(position).put("id", ansValues[0]);
				mOpenNeedAnswer.questions.get(position).put("title",
						StringUtils.base64Decode(ansValues[1]));
				if (ansValues.length > 2) {
					mOpenNeedAnswer.questions.get(position).put("content",
							StringUtils.base64Decode(ansValues[2]));
				} else {
					mOpenNeedAnswer.questions.get(position).put("content", "");
				}
			}
		}
	}

	private TaskListener<OpenQuestionDetail> getOpenQueToMeTaskListener = new TaskListener<OpenQuestionDetail>(null) {
		@Override
		public boolean preExecute(
				BaseTask<OpenQuestionDetail> baseAsyncTask, Integer procId) {
			activity.showLoading();
			return super.preExecute(baseAsyncTask, procId);
		}

		@Override
		public void onResult(TaskResult<OpenQuestionDetail> result) {
			activity.hideLoading();
			switch (result.getCode()) {
			case 1:
				// An empty or missing reply on success only hides the loading view and changes
				// nothing else.
				if (result.getData() != null
						&& result.getData().questions.size() > 0) {
					mOpenNeedAnswer = result.getData();
					for (int i = 0; i < 3; i++) {
						// Caches all three positions so a later initDatas can rebuild the list
						// without a new request.
						saveOpenAns(i, false, mOpenNeedAnswer);
					}
					showDatas();
				}
				break;
			case -3:
			default:
				// Code -3 and every other failure switch to the network error fragment and show
				// the server's message.
				activity.transFragment("fragment_network_error");
				ToastUtils.ErrorToast(activity, result.getErrorMsg(),
						Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	/**
	 * Asks the server for the open questions posed to the given member; the listener handles the
	 * reply.
	 */
	private void getOpenQueToMeTask(int objMemberId) {
		new GetOpenQuesToMeTask(activity, getOpenQueToMeTaskListener,
				TaskKey.GET_OPEN_QUE_TOME).commit(objMemberId);
	}

	private TaskListener<String> addOpenAnsTaskListener = new TaskListener<String>(null) {
		@Override
		public boolean preExecute(BaseTask<String> baseAsyncTask,
				Integer procId) {
			activity.showLoading();
			// Turns submit off while the request runs so it cannot be sent twice; onResult turns
			// it back on.
			activity.setActionbarRightItemEnabled(false);
			return super.preExecute(baseAsyncTask, procId);
		}

		@Override
		public void onResult(TaskResult<String> result) {
			activity.hideLoading();
			activity.setActionbarRightItemEnabled(true);
			switch (result.getCode()) {
			case 1:
				// From level "1011", a reply of "1" moves to "1110" and marks a new process, and
				// any other reply moves to "1111". Every other level goes to "1100" and the
				// activity state is reset.
				if (activity.mIndexLevel.equals("1011")) {
					activity.mLoveLevel = 3;
					if (result.getData() != null
							&& result.getData().equals("1")) {
						activity.isNewProcess = true;
						activity.mIndexLevel = "1110";
					} else {
						activity.mIndexLevel = "1111";
					}
					activity.setBackResult(true);
				} else {
					activity.mIndexLevel = "1100";
					activity.setBackResult(false);
					activity.initState();
				}
				break;
			case -3:
			default:
				activity.transFragment("fragment_network_error");
				ToastUtils.ErrorToast(activity, result.getErrorMsg(),
						Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	/**
	 * The three id and answer pairs are sent in question order 0 to 2.
	 */
	private void addOpenAnsTask(int objMemberId, int id1, String answer1,
			int id2, String answer2, int id3, String answer3) {
		new AddOpenAnsTask(activity, addOpenAnsTaskListener,
				TaskKey.ADD_OPEN_ANSWERS).commit(objMemberId, id1,
				answer1, id2, answer2, id3, answer3);
	}
}
