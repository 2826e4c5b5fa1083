/*
 * Builds a two-group expandable list for the free-question step. The constructor walks
 * mQuestionList and matches each question id against the other person's and, if present, the
 * user's answered question ids. For each match it writes the question text and the answer text
 * into fixed 10-slot arrays, which become group data in list. Group 0 lists the questions the
 * other person answered; tapping one opens a PopupMessageList for it. Group 1, present only when
 * myAnswer is given, shows the user's question/answer pairs as read-only rows.
 */
package com.talreren.welove.ee.fragment.knowstep;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreren.welove.ee.R;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.entity.AnswerDetail;
import com.talreren.welove.ee.entity.ChoiceDetail;
import com.talreren.welove.ee.entity.QuestionDetail;
import com.talreren.welove.ee.widget.PopupMessageList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class FreeWaittingAdapter extends BaseExpandableListAdapter {
	/**
	 * Child view types returned by getChildType; they must stay 0 and 1 because getChildTypeCount
	 * reports 2.
	 */
	private static final int TYPE_ASK = 0;
	private static final int TYPE_ANS = 1;

	/**
	 * Parallel arrays copied from the other person's AnswerDetail: entry i of the choices and the
	 * answer strings belongs to question id i. All three stay null when objAnswer is null.
	 */
	private int[] mObjQuestions;
	private String[] mObjChoices;
	private String[] mObjAnswerStrings;
	/**
	 * The user's own parallel arrays, filled the same way from myAnswer and left null without it.
	 */
	private int[] mMyQuestions;
	private String[] mMyChoices;
	private String[] mMyAnswerStrings;

	private Context mContext;
	private ArrayList<QuestionDetail> mQuestionList;
	/**
	 * Questions the other person answered, in mQuestionList order; getChildView uses it for group
	 * 0 rows.
	 */
	private ArrayList<QuestionDetail> mMyAskList = new ArrayList<QuestionDetail>();
	/**
	 * Even slots hold question text and the next odd slot holds its answer, so 10 slots fit
	 * FREEQUESTION_NUM = 5 pairs.
	 */
	private String[] mMyAnswers = new String[10];
	private String[] mObjAnswers = new String[10];
	/**
	 * Group data: index 0 is always mObjAnswers, and index 1 is mMyAnswers only when myAnswer was
	 * given.
	 */
	private ArrayList<String[]> list = new ArrayList<String[]>();
	private String mObjNickName;
	private String TA;

	public FreeWaittingAdapter(Context context, String objNickName,
			ArrayList<QuestionDetail> myList, AnswerDetail myAnswer,
			AnswerDetail objAnswer) {
		mContext = context;
		mObjNickName = objNickName;
		mQuestionList = myList;
		// Gender 0 picks the "she" string and any other value picks "he"; the pronoun is formatted
		// into both group headers.
		TA = TalrerenApplication.getAccount().userInfo.memberInfo.gender == 0 ? mContext
				.getString(R.string.she)
				: mContext.getString(R.string.he);

		if (objAnswer != null) {
			mObjQuestions = objAnswer.questions;
			mObjChoices = objAnswer.answers;
			mObjAnswerStrings = objAnswer.answerStrings;
		}

		if (myAnswer != null) {
			mMyQuestions = myAnswer.questions;
			mMyChoices = myAnswer.answers;
			mMyAnswerStrings = myAnswer.answerStrings;
		}

		// Write cursors into mMyAnswers and mObjAnswers; each advances by 2 per matched question,
		// e.g. the third match writes slots 4 and 5.
		int mIndex = 0, oIndex = 0;
		mMyAskList.clear();

		// 填充mMyAskList，mObjAnswers，mMyAnswers供getChildView使用
		for (QuestionDetail q : mQuestionList) {

			// Testing objAnswer in the loop condition skips the loop entirely when it is null, so
			// the null arrays are never indexed. When it runs, the id arrays must hold at least
			// FREEQUESTION_NUM entries.
			for (int i = 0; objAnswer != null && i < KnowStepConstants.FREEQUESTION_NUM; i++) {
				if (q.questionId == mObjQuestions[i]) {
					mMyAskList.add(q);
					mObjAnswers[oIndex] = q.questionContent;
					Iterator<Map.Entry<String, ChoiceDetail>> it = q.choiceMap
							.entrySet().iterator();
					while (it.hasNext()) {
						ChoiceDetail detail = it.next().getValue();
						// choiceOrder is compared in string form with the stored answer, so order
						// 2 matches "2"; the first matching choice supplies the answer text.
						if (String.valueOf(detail.choiceOrder).equals(
								mObjChoices[i])) {
							mObjAnswers[oIndex + 1] = detail.choiceContent;
							break;
						}
					}
					// The answer slot is still null when no choice matched, so the free-text
					// answer for the same index is used instead.
					if (TextUtils.isEmpty(mObjAnswers[oIndex + 1])) {
						mObjAnswers[oIndex + 1] = mObjAnswerStrings[i];
					}
					oIndex += 2;
				}
			}

			if (myAnswer != null) {
				for (int i = 0; i < KnowStepConstants.FREEQUESTION_NUM; i++) {
					if (q.questionId == mMyQuestions[i]) {
						mMyAnswers[mIndex] = q.questionContent;
						Iterator<Map.Entry<String, ChoiceDetail>> it = q.choiceMap
								.entrySet().iterator();
						while (it.hasNext()) {
							ChoiceDetail detail = it.next().getValue();
							if (String.valueOf(detail.choiceOrder).equals(
									mMyChoices[i])) {
								mMyAnswers[mIndex + 1] = detail.choiceContent;
								break;
							}
						}
						if (TextUtils.isEmpty(mMyAnswers[mIndex + 1])) {
							mMyAnswers[mIndex + 1] = mMyAnswerStrings[i];
						}
						mIndex += 2;
					}
				}
			}

		}
		// Group 0 is added even when objAnswer is null, in which case all of its slots are null.
		list.add(mObjAnswers);

		// 结果中有自己的回答
		if (myAnswer != null) {
			list.add(mMyAnswers);
		}

	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Arrays are always 10 long, so every group reports 5 children however many slots were
		// filled.
		return list.get(groupPosition).length / 2;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Child data is read straight from list inside getChildView, so this returns null.
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_expended_group, null);
			holder = new GroupViewHolder();
			holder.groupTextView = (TextView) convertView
					.findViewById(R.id.textview);
			holder.header = convertView.findViewById(R.id.header);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// Only the first group shows the header view and the ask_waitting text; later groups hide
		// it and use ask_ans_waitting.
		if (groupPosition == 0) {
			holder.header.setVisibility(View.VISIBLE);
			holder.groupTextView.setText(String.format(
					mContext.getString(R.string.ask_waitting), TA));
		} else {
			holder.header.setVisibility(View.GONE);
			holder.groupTextView.setText(String.format(
					mContext.getString(R.string.ask_ans_waitting), TA));
		}
		return convertView;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return groupPosition == 0 ? TYPE_ASK : TYPE_ANS;
	}

	@Override
	public int getChildTypeCount() {
		return 2;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Declaring two view types makes the list recycle each type separately, so the holder
		// taken from a reused view has the fields this type needs.
		int type = getChildType(groupPosition, childPosition);
		ChildViewHolder holder;

		if (convertView == null) {
			holder = new ChildViewHolder();
			switch (type) {
			case TYPE_ANS:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_both, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.list_title);
				holder.content = (TextView) convertView
						.findViewById(R.id.list_content);
				break;
			case TYPE_ASK:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_free_ask, null);
				holder.childTextView = (TextView) convertView
						.findViewById(R.id.list_title);
				holder.checkbox = (ImageView) convertView
						.findViewById(R.id.checkbox);
				holder.layout = (RelativeLayout) convertView
						.findViewById(R.id.lay);
				holder.iMessageView = (RelativeLayout) convertView
						.findViewById(R.id.i_message);
				break;
			default:
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		switch (type) {
		case TYPE_ANS:
			convertView.setEnabled(false);
			// Child n reads slots 2n and 2n+1, e.g. child 2 shows slots 4 and 5.
			holder.title.setText(list.get(groupPosition)[childPosition * 2]);
			holder.content
					.setText(list.get(groupPosition)[childPosition * 2 + 1]);
			break;
		case TYPE_ASK:
			holder.checkbox.setVisibility(View.GONE);
			holder.layout.setEnabled(false);
			// mMyAskList can hold fewer than 5 entries; rows at or past its size get no text or
			// click listener set here.
			if (childPosition < mMyAskList.size()) {
				holder.childTextView.setText(mMyAskList.get(childPosition).questionContent);
				holder.childTextView.setTextColor(mContext.getResources()
						.getColor(R.color.know_step_title));
				// The question is stored as the view's tag so the click listener reads it from v
				// instead of capturing the row position.
				holder.iMessageView.setTag(mMyAskList.get(childPosition));
				holder.iMessageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						QuestionDetail que = (QuestionDetail) v.getTag();
						new PopupMessageList(mContext, que, v);
					}
				});
			}
			break;
		default:
			break;
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class GroupViewHolder {
		public TextView groupTextView;
		public View header;
	}

	private class ChildViewHolder {
		public TextView childTextView;
		public TextView title;
		public TextView content;
		public ImageView checkbox;
		public RelativeLayout layout;
		public RelativeLayout iMessageView;
	}
}
