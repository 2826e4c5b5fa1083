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
 * Waiting page of the open questions. Group 0 lists the questions I asked, still waiting for the
 * other person's answers, so only their titles show. Unless onlyObj is set, group 1 lists the
 * other person's questions with my answers.
 */
public class OpenWaittingAdapter extends BaseExpandableListAdapter {
	private static final int TYPE_ASK = 0;
	private static final int TYPE_ANS = 1;

	private Context mContext;
	private String mObjNickName;
	private String TA;
	private ArrayList<ArrayList<LinkedHashMap<String, String>>> list = new ArrayList<ArrayList<LinkedHashMap<String, String>>>();

	public OpenWaittingAdapter(Context context, String objNickName, OpenQuestionDetail myAnswer,
			OpenQuestionDetail objAnswer, boolean onlyObj) {
		mContext = context;
		mObjNickName = objNickName;
		TA = TalrerenApplication.getAccount().userInfo.memberInfo.gender == 0 ? mContext.getString(R.string.she)
				: mContext.getString(R.string.he);
		list.add(objAnswer.questions);
		if (!onlyObj && myAnswer != null) {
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
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_expended_group, null);
			holder = new GroupViewHolder();
			holder.groupTextView = (TextView) convertView.findViewById(R.id.textview);
			holder.header = convertView.findViewById(R.id.header);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		if (groupPosition == 0) {
			holder.header.setVisibility(View.VISIBLE);
			holder.groupTextView.setText(String.format(mContext.getString(R.string.ask_waitting), TA));
		} else {
			holder.header.setVisibility(View.GONE);
			holder.groupTextView.setText(String.format(mContext.getString(R.string.ask_ans_waitting), TA));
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
		convertView.setEnabled(false);
		LinkedHashMap<String, String> map = list.get(groupPosition).get(childPosition);
		holder.title.setText(map.get("title"));
		// 等待对方回答的问题不显示答案
		if (getChildType(groupPosition, childPosition) == TYPE_ASK) {
			holder.content.setVisibility(View.GONE);
		} else {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(map.get("content"));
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
		public TextView title;
		public TextView content;
	}
}
