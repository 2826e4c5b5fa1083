/*
 * Tab bar of two or three radio buttons with an arrow image that slides under the checked tab. The
 * button fields and the tab count widgetNum come from AbstractRadioGroup, and each button reports
 * to onCheckedChanged here, which moves the arrow from the previous tab's position to the new one.
 * Positions are tab centres across the full screen width minus 14 px.
 */
package com.talreren.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.talreren.sdk.R;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.AnimUtils;
import com.talreren.sdk.util.ScreenUtils;

public class SlideRadioGroup extends AbstractRadioGroup {

    private ImageView mArrow;
    /**
     * 1, 2 or 3 for left, middle or right; only updated with three tabs, where it picks the start
     * of each move.
     */
    private int mArrowLocation = 1; // 箭头默认停留的位置
    private int mScreenWidth;

    public SlideRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.tab, this);
        mLeft_radio = (RadioButton) findViewById(R.id.left_tab_view);
        mMiddle_radio = (RadioButton) findViewById(R.id.mid_tab_view);
        mRight_radio = (RadioButton) findViewById(R.id.right_tab_view);

        mLeft_radio.setOnCheckedChangeListener(this);
        mMiddle_radio.setOnCheckedChangeListener(this);
        mRight_radio.setOnCheckedChangeListener(this);

        mArrow = (ImageView) findViewById(R.id.arrow);
        // Screen width rather than the view's width, so the arrow positions assume the bar spans
        // the screen.
        mScreenWidth = ScreenUtils.screenDisplayMetrics(ZAApplicationContext.getContext()).widthPixels;
    }

    @Override
    public void setTitleName(String left_name, String right_name) {
        super.setTitleName(left_name, right_name);
        // Places the arrow under the left of two tabs: centre W/4 minus 14, e.g. 270 - 14 = 256 px
        // on a 1080 px screen.
        AnimUtils.translate(mArrow, 0, mScreenWidth / 4 - 14, 0, 0);
    }

    @Override
    public void setTitleName(String left_name, String mid_name, String right_name) {
        super.setTitleName(left_name, mid_name, right_name);
        // With three tabs the left centre is W/6, e.g. 180 - 14 = 166 px; the others are W/2 and
        // 5W/6 (526 and 886).
        AnimUtils.translate(mArrow, 0, mScreenWidth / 6 - 14, 0, 0);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.left_tab_view) {
            // Unchecking events are ignored; with two tabs the arrow can only come from the right
            // tab at 3W/4, so no location is tracked.
            if (isChecked && widgetNum == 2) {
                AnimUtils.translate(mArrow, mScreenWidth * 3 / 4 - 14,
                        mScreenWidth / 4 - 14, 0, 0);
            } else if (isChecked && widgetNum == 3) {
                // The start follows which tab the arrow was under; mArrowLocation is then updated
                // so the next move starts here.
                if (mArrowLocation == 3) {
                    AnimUtils.translate(mArrow, mScreenWidth * 5 / 6 - 14,
                            mScreenWidth / 6 - 14, 0, 0);
                }
                if (mArrowLocation == 2) {
                    AnimUtils.translate(mArrow, mScreenWidth / 2 - 14,
                            mScreenWidth / 6 - 14, 0, 0);
                }
                mArrowLocation = 1;
            }
        } else if (id == R.id.mid_tab_view) {
            if (isChecked && widgetNum == 3) {
                if (mArrowLocation == 1) {
                    AnimUtils.translate(mArrow, mScreenWidth / 6 - 14,
                            mScreenWidth / 2 - 14, 0, 0);
                }
                if (mArrowLocation == 3) {
                    AnimUtils.translate(mArrow, mScreenWidth * 5 / 6 - 14,
                            mScreenWidth / 2 - 14, 0, 0);
                }
                mArrowLocation = 2;
            }
        } else if (id == R.id.right_tab_view) {
            if (isChecked && widgetNum == 2) {
                AnimUtils.translate(mArrow, mScreenWidth / 4 - 14,
                        mScreenWidth * 3 / 4 - 14, 0, 0);
            } else if (isChecked && widgetNum == 3) {
                if (mArrowLocation == 2) {
                    AnimUtils.translate(mArrow, mScreenWidth / 2 - 14,
                            mScreenWidth * 5 / 6 - 14, 0, 0);
                }
                if (mArrowLocation == 1) {
                    AnimUtils.translate(mArrow, mScreenWidth / 6 - 14,
                            mScreenWidth * 5 / 6 - 14, 0, 0);
                }
                mArrowLocation = 3;
            }
        }

    }

}
