/*
 * Public-field holder pairing a logo bitmap and a label with a click listener.
 */
package com.talreren.welove.ee.share;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 第三方用户自定义分享界面的logo
 */
public class CustomerLogo {

    public Bitmap logo;
    public String label;
    public View.OnClickListener listener;

}
