/*
 * Backs an expandable list of questions to answer. Group 0 is a header that shows how many of five
 * answers are set. Each later group is one question, and its children are a free-text row followed
 * by the question's choices. The adapter only reads the answer arrays it is given; their owner
 * changes them and calls notifyDataSetChanged to redraw. Each bind of a free-text row passes that
 * row's arrow view to the listener, so the owner can attach its own click handler.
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
import com.talreren.welove.ee.entity.ChoiceDetail;
import com.talreren.welove.ee.entity.QuestionDetail;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FreeAnsAdapter extends BaseExpandableListAdapter {

	private ArrayList<QuestionDetail> mQuestionList;
	/**
	 * One entry per question, indexed by groupPosition - 1: 0 means unanswered, -1 means the
	 * free-text row is chosen, and any other value is the choiceOrder of the chosen choice.
	 */
	private Integer[] mAns;
	/**
	 * Free text per question, at the same index as mAns; an empty string means no text has been
	 * entered yet.
	 */
	private String[] mAnsSelf;
	private Context mContext;
	/**
	 * Pronoun put into the header title: gender 0 on the current account picks R.string.she, any
	 * other value picks R.string.he.
	 */
	private String TA;
	private IChildViewClickListener listener;

	public FreeAnsAdapter(Context context, ArrayList<QuestionDetail> list,
			Integer[] ans, String[] ansSelf, IChildViewClickListener listener) {
		mContext = context;
		mQuestionList = list;
		mAns = ans;
		mAnsSelf = ansSelf;
		this.listener = listener;
		TA = TalrerenApplication.getAccount().userInfo.memberInfo.gender == 0 ? mContext
				.getString(R.string.she) : mContext.getString(R.string.he);
	}

	@Override
	public int getGroupCount() {
		// The extra group is the header at position 0, so question k sits at group k + 1.
		return mQuestionList.size() + 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The header and out-of-range groups have no children; a question with 3 choices gets 4
		// children, the free-text row plus 3 choice rows.
		return groupPosition == 0 || groupPosition > mQuestionList.size() ? 0
				: mQuestionList.get(groupPosition - 1).choiceMap.size() + 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// group 0 is the header, the rest map to questions
		return groupPosition == 0 || groupPosition > mQuestionList.size() ? null
				: mQuestionList.get(groupPosition - 1);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (groupPosition == 0 || groupPosition > mQuestionList.size()) {
			return null;
		}
		// child 0 is the own free-text answer, children 1..n are the choices
		if (childPosition == 0) {
			return mAnsSelf[groupPosition - 1];
		}
		// choiceMap is a LinkedHashMap, so it iterates in insertion order; counting from 1 here
		// gives the same row order that getChildView and the fragment's click handler use.
		int i = 1;
		for (ChoiceDetail detail : mQuestionList.get(groupPosition - 1).choiceMap
				.values()) {
			if (i == childPosition) {
				return detail;
			}
			i++;
		}
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are only unique within one group, and hasStableIds reports false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		// Views are inflated once and reused afterwards through the holder stored as the view's
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_expended_group, null);
			holder = new GroupViewHolder();
			holder.groupTextView = (TextView) convertView
					.findViewById(R.id.textview);
			holder.questionTextView = (TextView) convertView
					.findViewById(R.id.question_text);
			holder.tipTextView = (TextView) convertView
					.findViewById(R.id.tip_textview);
			holder.header = convertView.findViewById(R.id.header);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// The header row shows the header block and the title with the pronoun, and hides the
		// question text.
		if (groupPosition == 0) {
			holder.header.setVisibility(View.VISIBLE);
			holder.groupTextView.setText(String.format(
					mContext.getString(R.string.answer_five), TA));
			holder.groupTextView.setVisibility(View.VISIBLE);
			int num = 0;
			// Counts the set answers; for example, mAns {3,-1,0,0,2} shows "3/5".
			for (Integer i : mAns) {
				if (i != 0) {
					num++;
				}
			}
			holder.tipTextView.setVisibility(View.VISIBLE);
			holder.tipTextView.setText(num + "/5");
			holder.questionTextView.setVisibility(View.GONE);
		} else {
			// Recycled views may come from the header row, so the header and title are hidden
			// again for question rows.
			holder.header.setVisibility(View.GONE);
			QuestionDetail question = mQuestionList.get(groupPosition - 1);
			holder.groupTextView.setVisibility(View.GONE);
			holder.questionTextView.setVisibility(View.VISIBLE);
			holder.questionTextView.setText(question.questionContent);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_free_ans, null);
			holder = new ChildViewHolder();
			holder.content = (TextView) convertView
					.findViewById(R.id.list_title);
			holder.checkbox = (ImageView) convertView
					.findViewById(R.id.checkbox);
			holder.childLayout = (RelativeLayout) convertView
					.findViewById(R.id.lay);
			holder.arrow = (RelativeLayout) convertView
					.findViewById(R.id.arrow);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		holder.content.setVisibility(View.VISIBLE);
		// Group 0 never has children, so only question rows reach the binding below.
		if (groupPosition != 0) {
			QuestionDetail question = mQuestionList.get(groupPosition - 1);
			LinkedHashMap<String, ChoiceDetail> choiceMap = question.choiceMap;
			if (childPosition == 0) {
				// With no text entered, the hint string is shown in the disabled colour with no
				// check mark, whatever mAns holds.
				if (TextUtils.isEmpty(mAnsSelf[groupPosition - 1])) {
					holder.content.setText(mContext
							.getString(R.string.free_ans_tip));
					holder.checkbox.setVisibility(View.GONE);
					holder.childLayout.setSelected(false);
					holder.content.setTextColor(mContext.getResources()
							.getColor(R.color.know_step_item_disable));
				} else {
					holder.content.setText(mAnsSelf[groupPosition - 1]);
					// -1 marks the free-text answer as the chosen one, which draws it checked and
					// selected.
					if (-1 == mAns[groupPosition - 1]) {
						holder.checkbox.setVisibility(View.VISIBLE);
						holder.childLayout.setSelected(true);
						holder.content.setTextColor(mContext.getResources()
								.getColor(R.color.know_step_item_selected));
					} else {
						holder.checkbox.setVisibility(View.GONE);
						holder.childLayout.setSelected(false);
						holder.content.setTextColor(mContext.getResources()
								.getColor(R.color.know_step_item_disable));
					}
				}
				holder.arrow.setVisibility(View.VISIBLE);
				// Runs on every bind, including recycled views, so the arrow's handler is always
				// rebound to this row's current group.
				listener.OnChildViewClick(holder.arrow, groupPosition,
						childPosition);
			} else {
				holder.arrow.setVisibility(View.GONE);
				// Walks the choices in the same order as getChild to find this row, then draws it
				// checked only when its choiceOrder equals the stored answer.
				int i = 1;
				for (Map.Entry<String, ChoiceDetail> entry : question.choiceMap
						.entrySet()) {
					ChoiceDetail detail = entry.getValue();
					if (i == childPosition) {
						holder.content.setText(detail.choiceContent);
						if (detail.choiceOrder == mAns[groupPosition - 1]) {
							holder.checkbox.setVisibility(View.VISIBLE);
							holder.childLayout.setSelected(true);
							holder.content.setTextColor(mContext.getResources()
									.getColor(R.color.know_step_item_selected));
						} else {
							holder.checkbox.setVisibility(View.GONE);
							holder.childLayout.setSelected(false);
							holder.content.setTextColor(mContext.getResources()
									.getColor(R.color.know_step_item_disable));
						}
						break;
					}
					i++;
				}
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every row reports itself as selectable, so taps on child rows are delivered.
		return true;
	}

	private class GroupViewHolder {
		public TextView groupTextView;
		public TextView questionTextView;
		public TextView tipTextView;
		public View header;
	}

	private class ChildViewHolder {
		public TextView content;
		public RelativeLayout childLayout;
		public ImageView checkbox;
		public RelativeLayout arrow;
	}

}
