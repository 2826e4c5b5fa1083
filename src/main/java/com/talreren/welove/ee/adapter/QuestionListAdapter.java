/*
 * Binds a list of Question entries to list rows, showing each question's name and options text in
 * an inflated row. getView reuses recycled rows through a ViewHolder stored as the row's tag. It
 * then shows or hides the edit arrow from the constructor flag and hides the divider only on the
 * last row.
 */
package com.talreren.welove.ee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreren.welove.ee.R;
import com.talreren.welove.ee.entity.Question;

import java.util.ArrayList;

public class QuestionListAdapter extends BaseAdapter {
    private ArrayList<Question> mQuesList = null;
    Context context;
    private LayoutInflater mInflater;
    private boolean isCanEdit = false;

    public QuestionListAdapter(Context context, ArrayList<Question> mQuesList, boolean isCanEdit) {
        this.context = context;
        // Keeps the caller's list itself, so later changes to it appear after the owner calls
        // notifyDataSetChanged.
        this.mQuesList = mQuesList;
        mInflater = LayoutInflater.from(context);
        // Fixed for the adapter's lifetime and decides in getView whether every row shows the
        // arrow or none does.
        this.isCanEdit = isCanEdit;
    }



    @Override
    public int getCount() {
        return mQuesList.size();
    }

    @Override
    public Object getItem(int position) {
        return mQuesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable when items are inserted or removed.
        return position;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            // Inflated with no parent, so the root layout params from the row XML are not resolved
            // against the list.
            convertView = getInflater().inflate(R.layout.profile_question_list_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.question = (TextView) convertView.findViewById(R.id.question);
            mViewHolder.answer = (TextView) convertView.findViewById(R.id.answer);
            mViewHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            mViewHolder.bottomLine = convertView
                    .findViewById(R.id.bottomLine);
            // The holder rides on the row as its tag, so a recycled row skips the findViewById
            // lookups.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Visibility is set in both branches because a recycled row may still carry the state of
        // the row it last showed.
        if (isCanEdit) {
            mViewHolder.arrow.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.arrow.setVisibility(View.GONE);
        }
        // With three questions, only position 2 hides its bottom line.
        if (position == getCount() - 1) {
            mViewHolder.bottomLine.setVisibility(View.GONE);
        } else {
            mViewHolder.bottomLine.setVisibility(View.VISIBLE);
        }
        if(mQuesList.size() > 0){
        	Question question = mQuesList.get(position);
            mViewHolder.question.setText(question.name);
            mViewHolder.answer.setText(question.options);
        }else{
        	mViewHolder.question.setText("");
            mViewHolder.answer.setText("");
        }

        return convertView;
    }

    class ViewHolder {
        public TextView question;
        public TextView answer;
        public ImageView arrow;
        public View bottomLine;
    }

}
