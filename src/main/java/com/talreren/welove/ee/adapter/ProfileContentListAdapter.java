/*
 * Lists a profile's interest categories, one row per LinkedHashMap whose first key names the
 * category and whose first value holds the chosen options. The key becomes a localized title
 * through a fixed table filled in the constructor. The options are joined into one line, or
 * replaced by a not-filled text when none has an order. Two flags shape each row: mIsShowArrow
 * controls the arrow and divider, while mIsMyProfile makes the row clickable and, when false,
 * hides unfilled rows.
 */
package com.talreren.welove.ee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreren.sdk.util.StringUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.entity.ChoiceOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ProfileContentListAdapter extends BaseAdapter {

    private Context mContext;
    ArrayList<LinkedHashMap<String, ArrayList<ChoiceOptions>>> mInterestInfo;
    private LayoutInflater mInflater;
    /**
     * Both flags are set by the constructor, so these initial values never reach getView.
     */
    private boolean mIsMyProfile = true;
    private boolean mIsShowArrow = true;


    /**
     * Maps each data key to its title string; a key missing from this table yields null from get.
     */
    HashMap<String, String> mInterestTitleHashmap = new HashMap<String, String>();

    public ProfileContentListAdapter(Context context,
            ArrayList<LinkedHashMap<String, ArrayList<ChoiceOptions>>> dataList, boolean isMyProfile, boolean isShowArrow) {
        mContext = context;
        mInterestInfo = dataList;
        mInflater = LayoutInflater.from(context);
        this.mIsMyProfile = isMyProfile;
        this.mIsShowArrow = isShowArrow;


        mInterestTitleHashmap.put("specialties", context.getString(R.string.specialties));
        mInterestTitleHashmap.put("favoritemusics", context.getString(R.string.favoritemusics));
        mInterestTitleHashmap.put("consumption", context.getString(R.string.consumption));
        mInterestTitleHashmap.put("favoritefoods", context.getString(R.string.favoritefoods));
        mInterestTitleHashmap.put("favoritepets", context.getString(R.string.favoritepets));
        mInterestTitleHashmap.put("importantthings", context.getString(R.string.importantthings));
        mInterestTitleHashmap.put("gratefulthings", context.getString(R.string.gratefulthings));
        mInterestTitleHashmap.put("favoritetaste", context.getString(R.string.favoritetaste));
        mInterestTitleHashmap.put("cooking", context.getString(R.string.cooking));
        mInterestTitleHashmap.put("favoritesports", context.getString(R.string.favoritesports));
        mInterestTitleHashmap.put("favoriteactions", context.getString(R.string.favoriteactions));
        mInterestTitleHashmap.put("favoritebooks", context.getString(R.string.favoritebooks));
    }

    @Override
    public int getCount() {
        return mInterestInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return mInterestInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.profile_content_adapter_layout, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.guandian_title);
            holder.pointview_btn_arrow = (ImageView) convertView.findViewById(R.id.pointview_btn_arrow);
            holder.content = (TextView) convertView.findViewById(R.id.guandian_content);
            holder.linearlayout = (LinearLayout) convertView.findViewById(R.id.linearlayout);
            holder.divider = convertView.findViewById(R.id.view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the first key is read, so each map needs at least one entry or next() throws; any
        // further entries are ignored.
        holder.title.setText(mInterestTitleHashmap.get(mInterestInfo.get(position).keySet().iterator().next()));
        Collection<ArrayList<ChoiceOptions>> co = mInterestInfo.get(position).values();
        // -1 means no option was seen; it survives only when the option list is empty.
        int choiceOrders = -1;
        StringBuffer sb = new StringBuffer();
        for (ChoiceOptions choiceOption : co.iterator().next()) {
            sb.append(choiceOption.options + " ");
            // Ends holding the orders of the last option, so only that option decides whether the
            // row counts as filled: options "A" with orders 0 and "B" with orders 2 give "A B "
            // and 2, so the text is shown.
            choiceOrders = choiceOption.orders;
        }
        String strValue = sb.toString();
        //如果选项orders 小于0 则认为没填写
        if (choiceOrders <= -1) {
            strValue = mContext.getString(R.string.not_filled);
        }
        holder.content.setText(strValue);
        //如果是他人资料，箭头按钮隐藏
        holder.pointview_btn_arrow.setVisibility(this.mIsShowArrow ? View.VISIBLE : View.GONE);

        //如果是他人资料,分割线隐藏
        holder.divider.setVisibility(this.mIsShowArrow ? View.VISIBLE : View.GONE);

        holder.linearlayout.setEnabled(this.mIsMyProfile); //不是我的资料时背景不能点击
        // Reset to visible on every bind because a recycled row may have been hidden for an
        // earlier position.
        holder.linearlayout.setVisibility(View.VISIBLE);
        //如果是他人页面，该项没填写或者为空字符
        if (!this.mIsMyProfile && (choiceOrders <= -1 || StringUtils.isEmpty(strValue))) {
            //隐藏该项
            holder.linearlayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Does not notify the list, so the new value only affects rows bound afterwards.
     */
    public void setIsMyProfile(boolean isMyProfile) {
        mIsMyProfile = isMyProfile;
    }

    class ViewHolder {
        public TextView title;
        public TextView content;
        public ImageView pointview_btn_arrow;
        public LinearLayout linearlayout;
        public View divider;
    }
}
