/*
 * Two-level list adapter whose groups are answer lists taken from OpenQuestionDetail objects in
 * the constructor and never changed afterwards. Ids are plain positions. Group and child rows
 * reuse recycled views through holders. Subclasses change only the group titles and whether a
 * row's answer is shown, through groupTitle and showsContent, which both getGroupView and
 * getChildView consult.
 */
package com.talreren.welove.ee.fragment.knowstep;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talreren.welove.ee.R;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.entity.OpenQuestionDetail;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Open questions with both sides' answers. Group 0 shows the other person's answers to my
 * questions; unless showing history, group 1 shows my answers to theirs. Each child row is one
 * question ("title") and its answer ("content").
 */
public class OpenBothAdapter extends BaseExpandableListAdapter {
	protected Context mContext;
	private String mObjNickName;
	/**
	 * Pronoun for the other person, chosen from the signed-in account's gender: R.string.she when
	 * it is 0, otherwise R.string.he.
	 */
	protected String TA;
	/**
	 * Outer index is the group, inner index the row; each row map is read by the keys "title" and
	 * "content".
	 */
	private ArrayList<ArrayList<LinkedHashMap<String, String>>> list = new ArrayList<ArrayList<LinkedHashMap<String, String>>>();

	public OpenBothAdapter(Context context, String objNickName, OpenQuestionDetail myAnswer,
			OpenQuestionDetail objAnswer, boolean showObjHistory) {
		mContext = context;
		mObjNickName = objNickName;
		TA = TalrerenApplication.getAccount().userInfo.memberInfo.gender == 0 ? mContext.getString(R.string.she)
				: mContext.getString(R.string.he);
		// objAnswer is dereferenced, so it must be non-null; myAnswer may be null.
		list.add(objAnswer.questions);
		// 显示历史时不显示我的回答
		if (!showObjHistory && myAnswer != null) {
			// So there are one or two groups, and group 1 exists only when this line runs.
			list.add(myAnswer.questions);
		}
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).get(childPosition);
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
		// Ids are positions, so they change whenever the data does.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the layout's root layout parameters are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_expended_group, null);
			holder = new GroupViewHolder();
			holder.groupTextView = (TextView) convertView.findViewById(R.id.textview);
			holder.header = convertView.findViewById(R.id.header);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// Set on every bind because recycled group views can move between positions.
		holder.header.setVisibility(groupPosition == 0 ? View.VISIBLE : View.GONE);
		holder.groupTextView.setText(groupTitle(groupPosition));
		return convertView;
	}

	/** Group 0: the other person's answers; group 1: mine. */
	protected String groupTitle(int groupPosition) {
		// ta_answer is a format string that takes the pronoun, e.g. "she" when the account's
		// gender is 0.
		return groupPosition == 0 ? String.format(mContext.getString(R.string.ta_answer), TA)
				: mContext.getString(R.string.my_answer);
	}

	/** Whether the rows of the group show their answer under the question. */
	protected boolean showsContent(int groupPosition) {
		return true;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_both, null);
			holder = new ChildViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.list_title);
			holder.content = (TextView) convertView.findViewById(R.id.list_content);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// 只显示，不可点击
		convertView.setEnabled(false);
		// Row data comes straight from the nested list; positions come from the counts above.
		LinkedHashMap<String, String> map = list.get(groupPosition).get(childPosition);
		holder.title.setText(map.get("title"));
		if (showsContent(groupPosition)) {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(map.get("content"));
		} else {
			// Must be reset explicitly: a recycled row from a group that showed content would
			// otherwise keep its text visible.
			holder.content.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows count as selectable for the list, though each row view is disabled when bound.
		return true;
	}

	private class GroupViewHolder {
		public TextView groupTextView;
		public View header;
	}

	private class ChildViewHolder {
		public TextView title;
		public TextView content;
	}
}
