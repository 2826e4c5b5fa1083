/*
 * Lets the user pick questions for a free-talk step and marks which ones are already chosen. The
 * adapter has one group, whose children are the candidate questions. The group header shows how
 * many are chosen out of five. A row counts as chosen when its question id, as a string, is in the
 * selected list. The caller owns that list and changes it. The adapter only reads it, so the list
 * must be redrawn through notifyDataSetChanged after each change.
 */
package com.talreren.welove.ee.fragment.knowstep;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreren.welove.ee.R;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.entity.QuestionDetail;
import com.talreren.welove.ee.widget.PopupMessageList;

import java.util.ArrayList;

/**
 * 主动问答的adapter
 */
public class FreeAskAdapter extends BaseExpandableListAdapter {
    /**
     * Candidate questions, indexed directly by child position because there is only one group.
     */
    private ArrayList<QuestionDetail> mQuestionList;
    /**
     * Chosen question ids as strings. The same instance is held by the caller, which adds and
     * removes entries; this adapter only reads it.
     */
    private ArrayList<String> mSelectedQuestionList;
    private Context mContext;
    /**
     * Pronoun text resolved once in the constructor and inserted into the group title.
     */
    private String TA;

    public FreeAskAdapter(Context context, ArrayList<QuestionDetail> list, ArrayList<String> selectedQuestionList) {
        mContext = context;
        mQuestionList = list;
        mSelectedQuestionList = selectedQuestionList;

        // Reads the logged-in account's gender: 0 picks R.string.she, and any other value picks
        // R.string.he.
        TA = TalrerenApplication.getAccount().userInfo.memberInfo.gender == 0 ? mContext.getString(R.string.she) : mContext
                .getString(R.string.he);
    }

    @Override
    public int getGroupCount() {
        // Always exactly one group, so getGroupView only ever sees position 0 and shows the
        // header.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mQuestionList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The single group object is the whole candidate list.
        return mQuestionList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mQuestionList.get(childPosition);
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
            holder.tipTextView = (TextView) convertView.findViewById(R.id.tip_textview);
            holder.header = convertView.findViewById(R.id.header);
            // The image is made visible only when the row is first inflated; recycled views keep
            // it, since nothing here hides it again.
            convertView.findViewById(R.id.imageView).setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        if (groupPosition == 0) {
            holder.header.setVisibility(View.VISIBLE);
        } else {
            holder.header.setVisibility(View.GONE);
        }
        holder.tipTextView.setVisibility(View.VISIBLE);
        // With three ids chosen, for example, the tip reads "3/5".
        holder.tipTextView.setText(mSelectedQuestionList.size() + "/5");
        // The selecte_five string is a format pattern whose placeholder is filled with TA.
        holder.groupTextView.setText(String.format(mContext.getString(R.string.selecte_five),TA));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_free_ask, null);
            holder = new ChildViewHolder();
            holder.childTextView = (TextView) convertView.findViewById(R.id.list_title);
            holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.lay);
            holder.iMessageView = (RelativeLayout) convertView.findViewById(R.id.i_message);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        QuestionDetail question = mQuestionList.get(childPosition);
        holder.childTextView.setText(question.questionContent);
        // The normal colour is set on every bind because a recycled row may still carry the grey
        // colour set by the limit branch below.
        holder.childTextView.setTextColor(mContext.getResources().getColor(R.color.know_step_title));

        // The question is stored as the view's tag so the click handler reads the current row's
        // question at click time, even after the view is recycled for another position.
        holder.iMessageView.setTag(question);
        holder.iMessageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QuestionDetail que = (QuestionDetail) v.getTag();
                new PopupMessageList(mContext, que, v);
            }
        });

        // The row is re-enabled before deciding its state, so a recycled row that was disabled
        // earlier does not stay disabled.
        holder.layout.setEnabled(true);
        // Matching is by questionId turned into a string, because the selected list holds strings;
        // a question with id 12 is checked only if "12" is in the list.
        boolean isChecked = mSelectedQuestionList.contains(question.questionId + "");
        holder.checkbox.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);

        if (isChecked) {
            holder.layout.setSelected(true);
        } else {
            holder.layout.setSelected(false);
            // Once five are chosen, every unchecked row is disabled and greyed, leaving only
            // checked rows active. If one is unchecked, the size drops to 4 and the next redraw
            // re-enables the rest.
            if (mSelectedQuestionList.size() >= 5) {
                holder.layout.setEnabled(false);
                holder.childTextView.setTextColor(mContext.getResources().getColor(R.color.know_step_content_disable));
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports as selectable, so list-level clicks still reach the click listener;
        // the limit is shown only through the row layout's enabled state.
        return true;
    }

    /**
     * Views found once per inflated row and kept in the row's tag to avoid repeated lookups.
     */
    private class ChildViewHolder {
        public TextView childTextView;
        public ImageView checkbox;
        public RelativeLayout layout;
        public RelativeLayout iMessageView;
    }

    private class GroupViewHolder {
        public TextView groupTextView;
        public TextView tipTextView;
        public View header;
    }

}
