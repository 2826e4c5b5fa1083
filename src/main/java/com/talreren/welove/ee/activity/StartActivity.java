/*
 * Landing screen with a swipeable pager of background images, a row of page-indicator icons, and
 * links to login, personal or company registration, and the about screen. onCreate wires up the
 * buttons. In any build whose publish_environment string is not formal, it also shows a checkbox
 * that re-initialises the SDK context against either the personal or the formal server address.
 * initViews builds one indicator per image, and onPageSelected moves the highlight as pages
 * change.
 */
package com.talreren.welove.ee.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.widget.DisableScrollViewPager;
import com.talreren.sdk.widget.HorizontalMixButton;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.login.NewLoginActivity;
import com.talreren.welove.ee.adapter.LoginPagerAdapter;
import com.talreren.welove.ee.app.TalrerenApplication;

import java.lang.reflect.Method;

public class StartActivity extends WLActivity implements ViewPager.OnPageChangeListener {
    private HorizontalMixButton mLoginBtn, mRegisterBtn;
    private LoginPagerAdapter mLoginPagerAdapter;

    private DisableScrollViewPager mViewPager;
    private ViewGroup mGroup;
    private ImageView imageView;
    private ImageView[] imageViews;

    private int[] arrays = new int[]{R.drawable.new_login_bg,
            R.drawable.new_login_bg2, R.drawable.new_login_bg3};
    private TextView mCompanyLoginTV;
    private ImageView mInformationIV;

    /**
     * 禁用View的OverScrollMode。
     */
    private void disableOverScrollMode(View view) {
        // The reflective call runs only on API 9 and above; any failure is printed and the view
        // keeps its default over-scroll behaviour.
        if (Build.VERSION.SDK_INT >= 9) {
            try {
                Method m = View.class
                        .getMethod("setOverScrollMode", int.class);
                m.setAccessible(true);
                m.invoke(view, 2);// OVER_SCROLL_NEVER
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    protected void initViews() {
        mViewPager = (DisableScrollViewPager) findViewById(R.id.viewpager_photos);
        mLoginPagerAdapter = new LoginPagerAdapter(arrays, false);
        mViewPager.setAdapter(mLoginPagerAdapter);
        mViewPager.setPageMargin(0);
        mViewPager.setPageMarginDrawable(null);
        disableOverScrollMode(mViewPager);
        mGroup = (ViewGroup) findViewById(R.id.viewGroup);
        // The indicator count follows arrays.length, so adding a drawable to arrays adds both a
        // page and a dot.
        imageViews = new ImageView[arrays.length];
        for (int i = 0; i < arrays.length; i++) {
            imageView = new ImageView(this);
            // LayoutParams sizes are raw pixels, so each dot is 25 by 25 pixels whatever the
            // screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(25, 25);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageViews[i] = imageView;
            // Dot 0 starts highlighted to match the pager's starting page.
            if (i == 0) {
                imageViews[i].setImageResource(R.drawable.icon_heart_guide);
            } else {
                imageViews[i].setImageResource(R.drawable.userguide_normal);
            }
            mGroup.addView(imageViews[i]);
        }
        // Registered only after imageViews is filled, because onPageSelected indexes into it.
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        //测试环境和正式环境之间的切换,测试环境下才会进行显示
        final String publishEnvironment = getString(R.string.publish_environment);
        if (!"formal".equals(publishEnvironment)) {
            final CheckBox environment_cb = (CheckBox) findViewById(R.id.checkbox);
            environment_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Re-initialises the shared context with the same error dictionary, channel
                    // ids and interface version, changing only the server address: checked selects
                    // the personal server and unchecked the formal one.
                    ZAApplicationContext.setContext(getApplicationContext(),
                            TalrerenApplication.getDict(
                                    getResources().getIntArray(R.array.error_keys),
                                    getResources().getStringArray(R.array.error_values)),
                            getString(R.string.channel_id),
                            getString(R.string.sub_channel_id),
                            isChecked ? getString(R.string.server_address_personal) : getString(R.string.server_address_formal),
                            getString(R.string.interface_version));
                    // The label follows the checkbox state so it names the server now in use.
                    environment_cb.setText(isChecked ? R.string.personal_environmental : R.string.formal_environmental);
                }
            });
            environment_cb.setVisibility(View.VISIBLE);
        }
        mLoginBtn = (HorizontalMixButton) findViewById(R.id.login_btn);
        mRegisterBtn = (HorizontalMixButton) findViewById(R.id.register_btn);
        mLoginBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mCompanyLoginTV = (TextView) findViewById(R.id.company_register_textview);
        mCompanyLoginTV.setOnClickListener(this);
        mInformationIV = (ImageView) findViewById(R.id.information_imageview);
        mInformationIV.setOnClickListener(this);
        initViews();
        setIsShowFloatFeedBack(false);
    }

    @Override
    public void onDebouncedClick(View v) {
        switch (v.getId()) {
            case R.id.information_imageview:
                Intent aboutIntent = new Intent(StartActivity.this, AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.register_btn:
                Intent registerIntent = new Intent(this, RegisterActivity.class);
                // The two registration entries differ only in the REGISTER_TYPE extra: 1 here and
                // 0 for the company link.
                registerIntent.putExtra(REGISTER_TYPE, 1);
                startActivity(registerIntent);
                break;
            case R.id.login_btn:
                Intent loginIntent = new Intent(this, NewLoginActivity.class);
                startActivity(loginIntent);
                break;
            case R.id.company_register_textview:
                Intent registerIntent1 = new Intent(this, RegisterActivity.class);
                registerIntent1.putExtra(REGISTER_TYPE, 0);
                startActivity(registerIntent1);
                break;
        }
    }

    /**
     * Intent extra key shared by both registration entries; it is public and not final, so any
     * class can read or reassign it.
     */
    public static String REGISTER_TYPE = "register_type";

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Each pass re-marks the selected dot and resets dot i unless it is the selected one, so
        // after the loop only index arg0 shows the heart icon. Example: selecting page 2 of 3
        // leaves dots 0 and 1 normal and dot 2 highlighted.
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[arg0].setImageResource(R.drawable.icon_heart_guide);
            if (arg0 != i) {
                imageViews[i].setImageResource(R.drawable.userguide_normal);
            }
        }
    }
}
