/*
 * Shows the user's answered questions, one row per QuestionDetail with the question text above one
 * generated TextView per choice. The choice whose choiceId equals the question's myAnswerId is
 * drawn with the selected color and icon, and the other choices with the normal ones. Choice views
 * are rebuilt on every bind from choiceMap, in the map's iteration order.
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

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.ScreenUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.entity.ChoiceDetail;
import com.talreren.welove.ee.entity.QuestionDetail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 我的说道列表界面的Adapter
 */
public class MyProfilePointViewListAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor argument, so the caller's own list is read directly and its
     * later changes appear after notifyDataSetChanged.
     */
    List<QuestionDetail> mGuandian = new ArrayList<QuestionDetail>();

    private LayoutInflater mInflater;

    public MyProfilePointViewListAdapter(Context context, ArrayList<QuestionDetail> dataList) {
        this.mGuandian = dataList;        
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mGuandian.size();
    }

    @Override
    public Object getItem(int position) {
        return mGuandian.get(position);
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
            convertView = getInflater().inflate(R.layout.my_profile_pointview_adapter_layout, null);
            holder = new ViewHolder();
            holder.mypointview_layout = (LinearLayout) convertView.findViewById(R.id.mypointview_layout);
            holder.pointview_fill_title = (TextView) convertView.findViewById(R.id.pointview_fill_title);
            holder.arrowButton = (ImageView) convertView.findViewById(R.id.pointview_btn_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.pointview_fill_title.setText(mGuandian.get(position).questionContent);
        //答案ID
        int location = mGuandian.get(position).myAnswerId;
        // Needed because a recycled row still holds the choice views of the question it showed
        // before; without this, choices from different questions would pile up in one row.
        holder.mypointview_layout.removeAllViews(); //删除所有文本

        Set<Map.Entry<String, ChoiceDetail>> set = mGuandian.get(position).choiceMap.entrySet();
        Iterator<Map.Entry<String, ChoiceDetail>> iterator = set.iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, ChoiceDetail> entry = iterator.next();
            ChoiceDetail choiceDetail = entry.getValue();
            TextView textview = new TextView(convertView.getContext());
            textview.setText(choiceDetail.choiceContent);

            // If myAnswerId matches no choiceId, every choice is drawn in the normal style.
            if (location == choiceDetail.choiceId) {
                textview.setTextColor(
                        ZAApplicationContext.getContext().getResources().getColor(R.color.virtual_image_bg_selected));
                textview.setCompoundDrawablesWithIntrinsicBounds(ZAApplicationContext.getContext().getResources()
                        .getDrawable(R.drawable.my_viewpoint_selected), null, null, null);//设置左边图片
            } else {
                textview.setTextColor(
                        ZAApplicationContext.getContext().getResources().getColor(R.color.no_matched_text_color));
                textview.setCompoundDrawablesWithIntrinsicBounds(ZAApplicationContext.getContext().getResources()
                        .getDrawable(R.drawable.my_viewpoint_normal), null, null, null);//设置左边图片
            }
            // The top padding is in raw pixels and the text size in sp, the TextView default unit,
            // unlike the drawable padding below, which is scaled by density.
            textview.setPadding(0, 11, 0, 0);
            textview.setTextSize(12);
            // For example, density 2 gives 18 px and density 3 gives 27 px.
            textview.setCompoundDrawablePadding(
                    Math.round(9 * ScreenUtils.screenDensity(ZAApplicationContext.getContext())));
            // Views are appended in iteration order, so choices appear top to bottom as the map
            // yields them.
            holder.mypointview_layout.addView(textview);
        }
        return convertView;
    }

    class ViewHolder {
        public LinearLayout mypointview_layout;
        public TextView pointview_fill_title;
        public ImageView arrowButton;
    }
}
