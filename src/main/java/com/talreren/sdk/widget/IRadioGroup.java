/*
 * Contract for a two- or three-tab title selector whose titles are given as strings or int ids;
 * LEFT, MID and RIGHT number the tab positions 0, 1 and 2.
 */
package com.talreren.sdk.widget;

import android.view.View;

public interface IRadioGroup {

    int LEFT = 0;
    int RIGHT = 2;
    int MID = 1;


    void setTitleName(String leftTitle, String rightTitle);

    void setTitleName(String leftTitle, String midTitle, String rightTitle);

    void setTitleName(int leftTitle, int rightTitle);

    void setTitleName(int leftTitle, int midTitle, int rightTitle);

    void setOnClickListener(View.OnClickListener listener);

    void initFirstTabChecked(int startScrollLefti);
}
