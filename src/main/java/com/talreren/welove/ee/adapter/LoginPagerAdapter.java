/*
 * Shows one full-screen ImageView per drawable id in mPhotos, adding and removing views directly
 * in the container. The view itself is the key object, so isViewFromObject compares identity, and
 * getItemPosition returning POSITION_NONE makes every page rebuild on notifyDataSetChanged.
 * mIsBlurred is stored and can be read or changed through its accessors.
 */
package com.talreren.welove.ee.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talreren.welove.ee.R;

/**
 * 登录注册界面适配器
 * */
public class LoginPagerAdapter extends PagerAdapter {

	// 资源id数组
	private int[] mPhotos;

	// 是否还原模糊图片，如果是mIsBlurred=false  表示还原图片。
	boolean mIsBlurred = false;
	
	public LoginPagerAdapter(int[] photos, boolean isBlurred) {
		super();
		this.mPhotos = photos;
		this.mIsBlurred = isBlurred;
	}

	public boolean ismIsBlurred() {
		return mIsBlurred;
	}

	public void setmIsBlurred(boolean mIsBlurred) {
		this.mIsBlurred = mIsBlurred;
	}

	@Override
	public int getCount() {
		return mPhotos.length;
	}

	/**
	 * 刷新的时候使用
	 * */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * 我们需要为每个即将出现的界面指定一个标识，以便于PagerAdapter在后面的view和object对比时使用
	 * */
	@Override
	public View instantiateItem(ViewGroup container, int position) {

		ImageView photoView = new ImageView(container.getContext());
		// pic_icon sits as the background behind the center-cropped photo, so it shows through
		// wherever the photo does not cover it.
		photoView.setBackgroundResource(R.drawable.pic_icon);
		photoView.setImageResource(mPhotos[position]);
		
		photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// Added with match-parent size in both dimensions; the returned view is also the page key.
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		return photoView;
	}

	/**
	 * 删除view
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
}
