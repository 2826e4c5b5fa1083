/*
 * Shows read-only question and answer pairs for the other user and, unless showing history, for
 * the current user. The constructor does all the work. For each question it finds matching ids
 * among five answered question ids. It writes the question text, then the text of the choice whose
 * order equals the stored answer, falling back to the free-text answer. Each resulting array
 * becomes one group of rows: group 0 holds the other user's answers, and group 1, when present,
 * holds the user's own.
 */
package com.talreren.welove.ee.fragment.knowstep;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talreren.welove.ee.R;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.entity.AnswerDetail;
import com.talreren.welove.ee.entity.ChoiceDetail;
import com.talreren.welove.ee.entity.QuestionDetail;

import java.util.ArrayList;
import java.util.Map;

public class FreeBothAdapter extends BaseExpandableListAdapter {
    private ArrayList<QuestionDetail> mQuestionList;
    /**
     * Parallel arrays from AnswerDetail: entry i of questions was answered with entry i of
     * answers, a choice order as a string, or with entry i of answerStrings.
     */
    private int[] mMyQuestions, mObjQuestions;
    /**
     * Ten slots hold five pairs, with the question text at even indexes and the answer text at the
     * following odd index.
     */
    private String[] mMyAnswers = new String[10], mObjAnswers = new String[10], mMyChoices, mObjChoices,
            mMyAnswerStrings, mObjAnswerStrings;
    /**
     * One array per group: the other user's answers first, then the user's own when they are
     * shown.
     */
    private ArrayList<String[]> list = new ArrayList<String[]>();
    private String TA, mObjNickName;
    private Context mContext;

    public FreeBothAdapter(Context context, String objNickName, ArrayList<QuestionDetail> myList,
            AnswerDetail myAnswer, AnswerDetail objAnswer, boolean showObjHistory) {
        mContext = context;
        this.mQuestionList = myList;
        mObjNickName = objNickName;
        // Pronoun for the group 0 title: gender 0 picks R.string.she, and any other value picks
        // R.string.he.
        TA = TalrerenApplication.getAccount().userInfo.memberInfo.gender == 0 ? mContext.getString(R.string.she) : mContext
                .getString(R.string.he);

        if (objAnswer != null) {
            mObjQuestions = objAnswer.questions;
            mObjChoices = objAnswer.answers;
            mObjAnswerStrings = objAnswer.answerStrings;
        }
        if (myAnswer != null && !showObjHistory) {
            mMyQuestions = myAnswer.questions;
            mMyChoices = myAnswer.answers;
            mMyAnswerStrings = myAnswer.answerStrings;
        }

        // Next free even slot in each array, moved on by two per matched question.
        int mIndex = 0, oIndex = 0;
        // 如果是显示相亲的历史选择，则不需要显示我的内容
        for (QuestionDetail q : mQuestionList) {
            for (int i = 0; i < 5; i++) {
                if (q.questionId == mObjQuestions[i]) {
                    mObjAnswers[oIndex] = q.questionContent;
                    for (Map.Entry<String, ChoiceDetail> entry : q.choiceMap.entrySet()) {
                        ChoiceDetail detail = entry.getValue();
                        // The choice order is compared as a decimal string, so choiceOrder 2
                        // matches an answer of "2".
                        if (String.valueOf(detail.choiceOrder).equals(mObjChoices[i])) {
                            mObjAnswers[oIndex + 1] = detail.choiceContent;
                            break;
                        }
                    }
                    // If no choice matched, the slot is still empty, and the free-text answer at
                    // the same index fills it.
                    if (TextUtils.isEmpty(mObjAnswers[oIndex + 1])) {
                        mObjAnswers[oIndex + 1] = mObjAnswerStrings[i];
                    }
                    oIndex += 2;
                }
            }

            if (!showObjHistory) {
                for (int i = 0; i < 5; i++) {
                    if (q.questionId == mMyQuestions[i]) {
                        mMyAnswers[mIndex] = q.questionContent;
                        for (Map.Entry<String, ChoiceDetail> entry : q.choiceMap.entrySet()) {
                            ChoiceDetail detail = entry.getValue();
                            if (String.valueOf(detail.choiceOrder).equals(mMyChoices[i])) {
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
        // The other user's array is added first so it becomes group 0.
        list.add(mObjAnswers);
        if (!showObjHistory) {
            list.add(mMyAnswers);
        }
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each child uses two array slots, so ten slots give five rows. Slots left unfilled are
        // null and display as empty text.
        return list.get(groupPosition).length / 2;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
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
            // Group 0 uses the formatted ta_answer title with TA; any later group uses my_answer.
            holder.groupTextView.setText(String.format(mContext.getString(R.string.ta_answer),TA));
        } else {
            holder.header.setVisibility(View.GONE);
            holder.groupTextView.setText(R.string.my_answer);
        }
        return convertView;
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
        // Rows are disabled so they appear as read-only display.
        convertView.setEnabled(false);
        // For child n, the title comes from slot 2n and the content from slot 2n + 1.
        holder.title.setText(list.get(groupPosition)[childPosition * 2]);
        holder.content.setText(list.get(groupPosition)[childPosition * 2 + 1]);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Views found once per inflated row and kept in the row's tag.
     */
    private class ChildViewHolder {
        public TextView title;
        public TextView content;
    }

    private class GroupViewHolder {
        public TextView groupTextView;
        public View header;
    }

}
