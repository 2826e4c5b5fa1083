/*
 * Serves one ImageDetailFragment per position for a fragment-state pager whose page count is kept
 * in mSize. The constructor hands the MyViewPager to ImageDetailFragment statically, and
 * releaseViewPagerObject clears it when it is no longer needed.
 */
package com.talreren.welove.ee.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.talreren.sdk.widget.MyViewPager;
import com.talreren.welove.ee.widget.ImageDetailFragment;

/**
 * 图片浏览的适配器
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

	private int mSize;

	public ImagePagerAdapter(FragmentManager fm, int size,MyViewPager MxscrollViewPager) {
		super(fm); 
		mSize = size;
		ImageDetailFragment.setMyViewPager(MxscrollViewPager);
	}
	
	public void releaseViewPagerObject(){
		ImageDetailFragment.releaseMyViewPager();
	}

	/**
	 * 通过position初始化每页显示的内容
	 */
	@Override
	public Fragment getItem(int position) {
		return ImageDetailFragment.newInstance(position);
	}
	

	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// If setImageViewDrawale returns null, setImageViewBg runs before the fragment's state is
		// saved and it is removed.
		if (((ImageDetailFragment)object).setImageViewDrawale()==null) {
			((ImageDetailFragment)object).setImageViewBg();							
		}
		super.destroyItem(container, position, object);
	}
	
	/**
	 * 获取要显示的页面总数
	 */
	@Override
	public int getCount() {
		return mSize;
	}
	
	/**
	 * 删除一项，size减少
	 * @param count
	 */
	public void setSubtractSize(int count){
		// Clamped at zero, so a size of 3 reduced by 5 becomes 0; callers still need
		// notifyDataSetChanged for the pager to refresh.
		mSize-=count;
		if (mSize<=0) {
			mSize=0;
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
