/*
 * Builds a read-only expandable view of standpoints. Each group of mStandpoint holds a likes array
 * at index 0 and a hates array at index 1. The single child of a group shows both arrays in two
 * nested list views fed by MyAdapter. When showObjHistory is set and data exists, only the first
 * group is exposed. Titles depend on mIndexLevel and mLoveLevel: either every group is labelled as
 * the user's own standpoint, or group 0 is labelled as the other person's (using TA) and later
 * groups as the user's.
 */
package com.talreren.welove.ee.fragment.knowstep;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talreren.sdk.widget.MeasuerListView;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.entity.BothStandPointData;

import java.util.ArrayList;

/**
 * Description: 你的观点,你对临时爱人的观点
 *
 */
public class LikeHateBothAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private MyAdapter mLikeAdaper;
    private MyAdapter mHateAdapter;
    private String mObjNickName;
    //是否展示对象的观点
    private boolean showObjHistory = false;
    //根据用户性别得到的对方称呼（她/他）
    private String TA;
    //用户当前状态
    private int mLoveLevel;
    private String mIndexLevel;

    /**
     * The outer list has one entry per party; each inner list holds the likes array at index 0 and
     * the hates array at index 1.
     */
    public ArrayList<ArrayList<String[]>> mStandpoint;//对象和用户的观点

    public LikeHateBothAdapter(Context context, String objNickName, BothStandPointData data,
                               boolean hasStandPoint, int loveLevel, String IndexLevel) {
        mContext = context;
        mObjNickName = objNickName;
        mStandpoint = data.mStandpoint;
        showObjHistory = hasStandPoint;
        mLoveLevel = loveLevel;
        mIndexLevel = IndexLevel;

        // Gender 0 selects the "she" string; any other value selects "he".
        TA = TalrerenApplication.getAccount().userInfo.memberInfo.gender == 0 ? mContext.getString(R.string.she)
                : mContext.getString(R.string.he);

    }


    @Override
    public int getGroupCount() {
        // Example: with showObjHistory set and three entries, only group 0 is shown; with it
        // unset, all three are.
        if (showObjHistory && mStandpoint.size() > 0) {
            return 1;
        } else {
            return mStandpoint.size();
        }

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child, which holds both the like and the hate list.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mStandpoint.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child view reads mStandpoint directly, so no child object is needed.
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
        // When mIndexLevel does not start with "1" and mLoveLevel is 1, every group, group 0
        // included, hides the header and is titled as the user's own standpoint. Otherwise only
        // group 0 shows the header and the other person's title.
        if (!mIndexLevel.startsWith("1") && mLoveLevel == 1) {
            holder.header.setVisibility(View.GONE);
            holder.groupTextView.setText(R.string.my_standpoint);
        } else {
            if (groupPosition == 0) {
                holder.header.setVisibility(View.VISIBLE);
                holder.groupTextView.setText(mContext.getString(R.string.object_standpoint, TA));
            } else {
                holder.header.setVisibility(View.GONE);
                holder.groupTextView.setText(R.string.my_standpoint);
            }
        }

        return convertView;
    }

    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_like_hate_both_list, null);
            holder = new ChildViewHolder();
            holder.mLikeListView = (MeasuerListView) convertView.findViewById(R.id.listview);
            holder.mHateListView = (MeasuerListView) convertView.findViewById(R.id.listview2);
            holder.likeTv = (TextView) convertView.findViewById(R.id.like_tip);
            holder.hateTv = (TextView) convertView.findViewById(R.id.hate_tip);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Follows the same rule as getGroupView, so the like and hate captions match the group
        // title.
        if (!mIndexLevel.startsWith("1") && mLoveLevel == 1) {
            holder.likeTv.setText(mContext.getString(R.string.i_like));
            holder.hateTv.setText(mContext.getString(R.string.i_hate));
        } else {
            if (groupPosition == 0) {
                holder.likeTv.setText(String.format(mContext.getString(R.string.ta_like), TA));
                holder.hateTv.setText(String.format(mContext.getString(R.string.ta_hate), TA));
            } else {
                holder.likeTv.setText(mContext.getString(R.string.i_like));
                holder.hateTv.setText(mContext.getString(R.string.i_hate));
            }
        }

        // New inner adapters are made on every bind because a recycled child view may have shown
        // another group; the two fields keep only the most recent pair.
        mLikeAdaper = new MyAdapter(mContext, mStandpoint.get(groupPosition).get(0));
        mHateAdapter = new MyAdapter(mContext, mStandpoint.get(groupPosition).get(1));
        holder.mLikeListView.setAdapter(mLikeAdaper);
        holder.mHateListView.setAdapter(mHateAdapter);
        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Lists one string array with one TextView row per entry.
     */
    class MyAdapter extends BaseAdapter {
        private String[] mStandpointList;

        public MyAdapter(Context context, final String[] list) {
            mStandpointList = list;
        }

        @Override
        public int getCount() {
            return mStandpointList.length;
        }

        @Override
        public Object getItem(int position) {
            return mStandpointList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Every row is disabled, so the nested lists show text only and react to no clicks.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_like_hate_both_item, null);
                holder = new ViewHolder();
                holder.mTextView = (TextView) convertView.findViewById(R.id.list_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mTextView.setText(mStandpointList[position]);
            return convertView;
        }

        private class ViewHolder {
            public TextView mTextView;
        }
    }

    private class GroupViewHolder {
        public TextView groupTextView;
        public View header;
    }

    private class ChildViewHolder {
        public MeasuerListView mLikeListView;
        public MeasuerListView mHateListView;
        private TextView likeTv;
        private TextView hateTv;
    }
}
