/*
 * Lists match-condition settings in rows built from a ListItemLinearlayout that shows a title and
 * the chosen options text. A tip icon appears left of the content when a setting needs attention.
 * Each row chooses the icon from its prompt and update flags. Failing those, it compares the width
 * of the options range against the allowed age or height difference.
 */
package com.talreren.welove.ee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talreren.sdk.widget.ListItemLinearlayout;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.entity.SettingSingleQuestion;

import java.util.ArrayList;

public class SettingMatchConditionsAdapter extends BaseAdapter {

	public static String SETTING_MATCH_CONDITION = "setting_match_condition";
	private ArrayList<SettingSingleQuestion> mSettingConditions = new ArrayList<SettingSingleQuestion>();
	private Context mContext;
	private LayoutInflater mInflater;

	public SettingMatchConditionsAdapter(Context context, ArrayList<SettingSingleQuestion> settingConditions) {
		super();
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mSettingConditions = settingConditions;
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of throwing.
		return mSettingConditions == null ? 0 : mSettingConditions.size();
	}

	@Override
	public Object getItem(int position) {
		return mSettingConditions.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	public LayoutInflater getInflater() {
		return mInflater;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SettingSingleQuestion mSettingSingleQuestion = mSettingConditions.get(position);
		ListItemLinearlayout mListItemLinearlayout;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.adapter_setting_match_conditions_item, null);
			mListItemLinearlayout = (ListItemLinearlayout) convertView.findViewById(R.id.setting_match_condition_item);
			// The tag holds the custom item layout itself, because it is the only child the row
			// looks up.
			convertView.setTag(mListItemLinearlayout);
		} else {
			mListItemLinearlayout = (ListItemLinearlayout) convertView.getTag();
		}
		mListItemLinearlayout.setTextTitle(mSettingSingleQuestion.title);
		// A left icon of 0 clears any title icon a recycled row may carry.
		mListItemLinearlayout.setLeftIcon(0);
		mListItemLinearlayout.setTextContent(mSettingSingleQuestion.options);
		// A prompt flag of "1" with updateFlag 0 shows the tip whatever the range is.
		if (mSettingSingleQuestion.showPromptFlag != null &&
				"1".equals(mSettingSingleQuestion.showPromptFlag) && mSettingSingleQuestion.updateFlag == 0)
		{
			mListItemLinearlayout.getmTextViewContent().setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(R.drawable.tip), null, null, null);
			// The padding is in pixels and separates the tip icon from the content text.
			mListItemLinearlayout.getmTextViewContent().setCompoundDrawablePadding(12);
		} else if (mSettingSingleQuestion.differAge > 0 || mSettingSingleQuestion.differHeight > 0)
		{
			// Options are read as low-high. For 20-30 the width is 10, so differAge 5 clears the
			// icon, while differAge 15 with differHeight 0 shows the tip. A string without a dash,
			// or with non-numeric parts, makes split[1] or parseInt throw.
			final String[] split = mSettingSingleQuestion.options.split("-");
			if (mSettingSingleQuestion.differAge > 0
					&& Integer.parseInt(split[1]) - Integer.parseInt(split[0]) > mSettingSingleQuestion.differAge)
			{
				mListItemLinearlayout.getmTextViewContent().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else if (mSettingSingleQuestion.differHeight > 0
					&& Integer.parseInt(split[1]) - Integer.parseInt(split[0]) > mSettingSingleQuestion.differHeight)
			{
				// This is reached when differAge is zero or not exceeded, so the same range can
				// still clear the icon through differHeight.
				mListItemLinearlayout.getmTextViewContent().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else
			{
				mListItemLinearlayout.getmTextViewContent().setCompoundDrawablesWithIntrinsicBounds(
						mContext.getResources().getDrawable(R.drawable.tip), null, null, null);
				mListItemLinearlayout.getmTextViewContent().setCompoundDrawablePadding(12);
			}
		} else
		{
			// Drawables are reset in every non-tip branch because a recycled row may still show
			// the tip from another setting.
			mListItemLinearlayout.getmTextViewContent().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		
		return convertView;
	}

}
