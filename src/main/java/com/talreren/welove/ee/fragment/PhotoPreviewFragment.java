/*
 * Full-screen photo viewer that pages through PhotoPreviewActivity's photo list in a MyViewPager,
 * starting at the index the activity holds. The title shows the position as n/total and is updated
 * from onPageSelected, while a tap on the pager toggles the top and bottom bars. Its settings come
 * from fields of the host, so it must run inside PhotoPreviewActivity with the photo list set
 * before the view is created. The left title button finishes through the activity, and the
 * adapter's pager objects are released on detach.
 */
package com.talreren.welove.ee.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talreren.sdk.util.DebugUtils;
import com.talreren.sdk.widget.MyViewPager;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.PhotoPreviewActivity;
import com.talreren.welove.ee.adapter.ImagePagerAdapter;
import com.talreren.welove.ee.entity.UserPhoto;

import java.util.List;

/**
 * function useing ViewPager show the photo 
 */
public class PhotoPreviewFragment extends BaseTaskFragment implements ViewPager.OnPageChangeListener,
        MyViewPager.setOnClickListener {
    /**
     * show more photos should pass in the photos url
     * 
     */
    public static List<UserPhoto> mUserPhoto;
    protected Button btnLeft;
    protected TextView tvBtnLeft;
    protected TextView ivTitleName;
    public TextView tvBtnRight;
    protected Button btnRight;
    private RelativeLayout rlTop;
    private LinearLayout llBottom;
    private Spannable WordtoSpan;// 用于动态设置textview显示的信息
    public static final String EXTRA_IMAGE = "extra_image";
    private ImagePagerAdapter mAdapter;
    private MyViewPager mPager;
    private int mInitLocation = 0;
    private boolean isMine = false;
    public static PhotoPreviewFragment newInstance(Bundle bundle) {
        PhotoPreviewFragment photoPreviewFragment = new PhotoPreviewFragment();
        photoPreviewFragment.setArguments(bundle);
        return photoPreviewFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("相片预览页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("相片预览页面");
    }

    @Override
    public View onCustomCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Host fields are read here, so the host must be PhotoPreviewActivity and mPhotosURL must
        // already hold the list, since size() is called on it below.
        mInitLocation = ((PhotoPreviewActivity) getActivity()).mInitLocation;
        isMine = ((PhotoPreviewActivity) getActivity()).isMine;
        mUserPhoto = PhotoPreviewActivity.mPhotosURL;
        mRootView = inflater.inflate(R.layout.fragment_photopreview, container, false);
        mPager = (MyViewPager) mRootView.findViewById(R.id.viewpager_photos);
        // The adapter receives only the photo count and the pager, not the list itself.
        mAdapter = new ImagePagerAdapter(getActivity().getSupportFragmentManager(),
                mUserPhoto.size(), mPager);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(mInitLocation);
        mPager.setOnClickListener_interface(this);
        mPager.setOnPageChangeListener(this);

        rlTop = (RelativeLayout) mRootView.findViewById(R.id.top);
        tvBtnRight = (TextView) mRootView.findViewById(R.id.iv_title_btn_right_text);
        tvBtnRight.setOnClickListener(this);
        tvBtnLeft = (TextView) mRootView.findViewById(R.id.iv_title_btn_left);
        tvBtnLeft.setOnClickListener(this);
        ivTitleName = (TextView) mRootView.findViewById(R.id.iv_title_name);
        // The title is 1-based: starting index 0 of 5 photos reads 1/5.
        WordtoSpan = new SpannableString((mInitLocation + 1) + "/" + String.valueOf(mUserPhoto.size()));
        ivTitleName.setText(WordtoSpan);

        llBottom = (LinearLayout) mRootView.findViewById(R.id.bottom);
        btnLeft = (Button) mRootView.findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        // The left bottom button is shown only when the host's isMine flag is set.
        btnLeft.setVisibility(isMine ? View.VISIBLE : View.GONE);
        btnRight = (Button) mRootView.findViewById(R.id.btn_right);
        btnRight.setOnClickListener(this);
        return mRootView;
    }

    @Override
    public void onDebouncedClick(View v) {
        switch (v.getId()) {
            // The left title button hands closing to the activity's setReslutFinish.
            case R.id.iv_title_btn_left:
                ((PhotoPreviewActivity) getActivity()).setReslutFinish();
                break;
            case R.id.btn_right:
                DebugUtils.info("" + mPager.getCurrentItem());
                break;
        }
    }

    @Override
    public void setOnClicked() {
        // A visibility of 0 is View.VISIBLE, so each tap flips each bar between visible and
        // invisible on its own.
        rlTop.setVisibility((rlTop.getVisibility() == 0) ? View.INVISIBLE : View.VISIBLE);
        llBottom.setVisibility((llBottom.getVisibility() == 0) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        setTitileName(arg0);
    }
    
    /**
     * Same format as the first title: position 2 of 5 photos reads 3/5.
     */
    private void setTitileName(int position){
        WordtoSpan = new SpannableString((position + 1) + "/" + String.valueOf(mUserPhoto.size()));
        ivTitleName.setText(WordtoSpan);
    }

    @Override
    public void onDetach() {
        // The null check covers a detach that happens before the view, and so the adapter, was
        // created.
        if (mAdapter != null) {
            mAdapter.releaseViewPagerObject();
        }
        super.onDetach();
    }

}
