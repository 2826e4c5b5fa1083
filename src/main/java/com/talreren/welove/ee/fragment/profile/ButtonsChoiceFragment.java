/*
 * Wizard page for a single choice from a string array, shown as radio buttons with an icon, an
 * optional title, a text echoing the pick and an OK button. onCreate reads the arguments and seeds
 * page data key "_" with the default index. onCustomCreateView reads that key back, builds one
 * button per entry and saves the starting value. Each later pick updates "_", saves the index and
 * text through the page, and notifies the page the same way the OK button does.
 */
package com.talreren.welove.ee.fragment.profile;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.ScreenUtils;
import com.talreren.sdk.widget.RadioButtonCenter;
import com.talreren.welove.ee.R;
import com.talreren.welove.ui.TitleBar;

public class ButtonsChoiceFragment extends BaseChoiceFragment implements RadioGroup.OnCheckedChangeListener
{
    private int mTopIcon = R.drawable.birthday_profile_icon;
    
    private String[] mArrays;
    
    private TextView valueTextview;
    
    private int mTitleResourceId = R.string.birthday;
    
    /**
     * Index of the picked entry; it equals the radio button id because ids are array positions.
     */
    private int mChoickedId = 0;
    
    private boolean mIsLastPage = false;
    
    public static ButtonsChoiceFragment create(Bundle data)
    {
        ButtonsChoiceFragment f = new ButtonsChoiceFragment();
        f.setArguments(data);
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        mKey = args.getString(ARG_KEY);
        mPage = mCallbacks.onGetPage(mKey);
        mCurentPageIndex = mCallbacks.onGetPageIndex(mKey);
        
        mTopIcon = args.getInt(PAGEICON);
        mTitleResourceId = args.getInt(PAGETITLE);
        mArrays = args.getStringArray(PAGEDATAS);
        mIsLastPage = args.getBoolean(LASTPAGE, false);
        
        // init normal Selected
        mChoickedId = args.getInt(BaseChoiceFragment.NORMALSELECTED, 0);
        // The default index goes into page data under "_", the same key onCheckedChanged writes,
        // so a view rebuilt without a new onCreate reads the latest pick from there.
        mPage.getData().putInt("_", mChoickedId);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onDebouncedClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ok:
                // Passes true to notifyPageChanged, the same call a new pick makes in
                // onCheckedChanged.
                mPage.notifyPageChanged(true);
                break;
            default:
                break;
        }
    }
    
    @Override
    public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mRootView = inflater.inflate(R.layout.fragment_buttonschoice, container, false);
        ImageView iconImageview = (ImageView) mRootView.findViewById(R.id.icon_imageview);
        iconImageview.setBackgroundResource(mTopIcon);
        valueTextview = (TextView) mRootView.findViewById(R.id.value_textview);
        TextView titleTextview = (TextView) mRootView.findViewById(R.id.title_textview);
        // A title resource of 0 means no title, so the view is hidden.
        if (mTitleResourceId == 0)
        {
            titleTextview.setVisibility(View.GONE);
        }
        else
        {
            titleTextview.setText(mTitleResourceId);
        }
        
        RadioGroup mradioGroup = (RadioGroup) mRootView.findViewById(R.id.radiogroup);
        mChoickedId = mPage.getData().getInt("_");
        for (int i = 0; i < mArrays.length; i++)
        {
            RadioButtonCenter radioButton = new RadioButtonCenter(mContext);
            radioButton.setText(mArrays[i]);
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextSize(16);
            // The button id is the array index, so checkedId in onCheckedChanged indexes mArrays
            // directly; for example, the third entry gets id 2.
            radioButton.setId(i);
            radioButton.setBackgroundResource(R.drawable.choice_buttonsbg);
            ColorStateList csl = getResources().getColorStateList(R.color.choice_buttontextcolor);// 选中状态下字体颜色
            radioButton.setTextColor(csl);
            mradioGroup.addView(radioButton);
            
            // A spacer follows every button, including the last: 9 dp wide in pixels (18 px at
            // density 2) and 1 px high. The group therefore holds two children per entry.
            View view = new View(mContext);
            ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(Math.round(9 * ScreenUtils.screenDensity(ZAApplicationContext.getContext())), 1);
            view.setLayoutParams(lp);
            mradioGroup.addView(view);
        }
        
        mradioGroup.setOnCheckedChangeListener(this);
        
        // The listener is already set and fires here, but mChoickedId already equals this id, so
        // its guard skips and the starting value is not sent as a change; the next lines save it
        // explicitly.
        mradioGroup.check(mChoickedId);
        
        // Save Normal Value
        
        valueTextview.setText(mArrays[mChoickedId]);
        // The starting index must be within mArrays. For example, with entries {"A","B","C"} and
        // NORMALSELECTED 1, button 1 is checked, the text shows "B", and 1 and "B" are saved.
        notifyDataChangedSave(mChoickedId, mArrays[mChoickedId]);
        
        Button mSubmit_btn = (Button) mRootView.findViewById(R.id.ok);
        // On the last page, the OK button is relabelled Save.
        if (mIsLastPage)
        {
            mSubmit_btn.setText(R.string.save);
        }
        mSubmit_btn.setOnClickListener(this);
        return mRootView;
    }
    
    @Override
    protected void initTitleBar(TitleBar titleBar)
    {
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Ignores callbacks for the id that is already current, including the initial check in
        // onCustomCreateView.
        if (mChoickedId != checkedId)
        {
            RadioButton rb = (RadioButton) group.findViewById(checkedId);
            // Skips the callback for a button that is being unchecked.
            if (rb.isChecked())
            {
                valueTextview.setText(rb.getText());
                mPage.getData().putInt("_", checkedId);
                
                mChoickedId = checkedId;
                
                notifyDataChangedSave(mChoickedId, mArrays[mChoickedId]);
                mPage.notifyDataChanged();
                mPage.notifyPageChanged(true);
                
            }
        }
    }
    
    /**
     * Saves the index under NORMALSELECTED and the text under "content_" plus the page index, so
     * page index 2 stores its text under "content_2".
     */
    private void notifyDataChangedSave(int id, String value)
    {
        Bundle bundle = new Bundle();
        bundle.putInt(BaseChoiceFragment.NORMALSELECTED, id);
        bundle.putString(CONTENT + "_" + mCurentPageIndex, value);
        mPage.notifyDataChangedSave(mCurentPageIndex, bundle);
        
    }
}
