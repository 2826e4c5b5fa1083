/*
 * A full-screen PopupWindow that shows an optional title, an optional message and a column of
 * buttons built from a text array. Both constructors go through setInit, which inflates the layout
 * and configures the window, then calls viewInit to fill the views. Each button's background
 * depends on its position and on whether the title is shown, and one index can be shown in red.
 * All buttons share the caller's click listener, and a click on the relativelayout view dismisses
 * the window.
 */
package com.talreren.welove.ee.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.ScreenUtils;
import com.talreren.sdk.util.StringUtils;
import com.talreren.welove.ee.R;

public class PopupButtonWindow extends PopupWindow implements OnClickListener{
    private Context mContext;

    private View mWindow;

    /**
     * Only stored and returned; nothing in the class reads it.
     */
    private int mRow;
    /**
     * Index of the button with red text; -1 means none.
     */
    private int redLine;
    
    public int getRow()
    {
        return mRow;
    }

    public void setRow(int row)
    {
        this.mRow = row;
    }

    /**
     * Throws NullPointerException if resId is not in the inflated layout.
     */
    public void setVisibility(int resId, int visibility) {
        if (mWindow != null) {
            mWindow.findViewById(resId).setVisibility(visibility);
        }
    }

    /**
     * Passes -1 as the red index, so no button is red.
     */
    public PopupButtonWindow(Context context, String title, String message, int[] otherIds, String[] otherButtonTexts,
                             OnClickListener otherOnClick) {
        super(context);
        setInit(context, title, message, otherIds, otherButtonTexts, -1, otherOnClick);
    }
    /**
    *
    * @param redline 第几个红色（从0开始）
    */
    public PopupButtonWindow(Context context, String title, String message, int[] otherIds, String[] otherButtonTexts,
                            int redline, OnClickListener otherOnClick) {
        super(context);
        setInit(context, title, message, otherIds, otherButtonTexts, redline, otherOnClick);
    }

    private void setInit(Context context, String title, String message, int[] otherIds, String[] otherButtonTexts,
                         int redline, OnClickListener otherOnClick) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);

        mWindow = inflater.inflate(R.layout.popup_button_window, null);
        redLine = redline;

        // 设置背景
        ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.black_alpha_80));
        this.setBackgroundDrawable(dw);
        // A focusable window receives key events such as back.
        this.setFocusable(true);
        this.setContentView(mWindow);
        // The window matches its parent in both directions, covering the screen area it is shown
        // in.
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setAnimationStyle(android.R.style.Animation_Toast);
        viewInit(title, message, otherIds, otherButtonTexts, otherOnClick);
    }



    private void viewInit(String title, String message, int[] otherIds, String[] otherButtonTexts,
                          OnClickListener otherOnClick) {
        RelativeLayout mReLayout = (RelativeLayout)mWindow.findViewById(R.id.relativelayout);
        mReLayout.setOnClickListener(this);
        TextView text_title = (TextView)mWindow.findViewById(R.id.text_title);
        TextView text_message = (TextView)mWindow.findViewById(R.id.text_message);
        LinearLayout layout_other = (LinearLayout)mWindow.findViewById(R.id.layout_other);
        View mHorizontal_divider = mWindow.findViewById(R.id.horizontal_divider);
        // Without a title, the title and its divider are hidden. The background choice below then
        // checks the title's visibility.
        if (StringUtils.isEmpty(title)) {
            text_title.setVisibility(View.GONE);
            mHorizontal_divider.setVisibility(View.GONE);
        } else {
            text_title.setText(title);
        }
        if (StringUtils.isEmpty(message)) {
            text_message.setVisibility(View.GONE);
        } else {
            text_message.setText(message);
        }
        // A null or empty array hides the whole button area.
        if (otherButtonTexts == null || otherButtonTexts.length == 0) {
            layout_other.setVisibility(View.GONE);
        } else {
            // One LayoutParams object is shared by every button.
            LinearLayout.LayoutParams params = 
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < otherButtonTexts.length; i++) {
                Button button = new Button(mContext);
                button.setLayoutParams(params);
                
                // A separator is built on every pass but added only when isAddLine is set.
                View line = new View(mContext);
                line.setBackgroundColor(mContext.getResources().getColor(R.color.anydo_separator_wh));

                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, 1);
                line.setLayoutParams(lparams);
                
                boolean isAddLine = false;
                button.setText(otherButtonTexts[i]);
                ColorStateList csl = mContext.getResources().getColorStateList(R.color.term_text_text_color);
                button.setTextColor(csl);
                button.setTextSize(17);
                // Sets 9 dp of vertical padding converted to pixels; at density 3 this is 27 px.
                button.setPadding(0, (int)(9 * ScreenUtils.screenDensity(ZAApplicationContext.getContext())), 0, (int)(9 * ScreenUtils.screenDensity(ZAApplicationContext.getContext())));
                if (i == redLine) {
                    ColorStateList redcsl = mContext.getResources().getColorStateList(R.color.order_textcolor);
                    button.setTextColor(redcsl);
                }else{
                    button.setTextColor(csl);
                }
                // Background choice, traced: with no title and 3 buttons, button 0 gets top plus a
                // line, button 1 mid plus a line, and button 2 bottom. With no title and 1 button,
                // it gets single and no line. With a title and 1 button, it gets mid plus a line.
                if (text_title.getVisibility() == View.GONE && i == 0 && otherButtonTexts.length > 1) {
                    button.setBackgroundResource(R.drawable.leba_popupwindow_top_selector);
                    isAddLine = true;
                }else if(text_title.getVisibility() == View.GONE && otherButtonTexts.length == 1){
                    button.setBackgroundResource(R.drawable.leba_popupwindow_single_selector);
                }else if (i == otherButtonTexts.length - 1 && otherButtonTexts.length > 1) {
                    button.setBackgroundResource(R.drawable.leba_popupwindow_bottom_selector);
                    csl = mContext.getResources().getColorStateList(R.color.popupwindow_text_color);
                    button.setTextColor(csl);
                }else {
                    button.setBackgroundResource(R.drawable.leba_popupwindow_mid_selector);
                    
                    isAddLine = true;
                }
                
                // Ids are applied by position; buttons beyond otherIds keep no id.
                if (otherIds != null && i < otherIds.length) {
                    button.setId(otherIds[i]);
                }
                button.setOnClickListener(otherOnClick);
                layout_other.addView(button);
                // The separator goes after its button, so it divides that button from the next.
                if(isAddLine)
                {
                    layout_other.addView(line);
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        // Only the relativelayout view dismisses the window; button clicks go to the caller's
        // listener, not here.
        switch(v.getId()){
            case R.id.relativelayout:
                this.dismiss();
                break;
        }
    }
}
