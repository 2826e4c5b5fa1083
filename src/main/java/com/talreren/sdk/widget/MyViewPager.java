/*
 * A ViewPager whose touch interception can be turned off through setTouchIntercept, so child views
 * keep the gesture. When the third-party images flag is set, a finger lift seen here turns
 * interception back on. It also stores one click callback, which setOnViewPagerClicked runs when a
 * caller invokes it.
 */
package com.talreren.sdk.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义viewPager
 */
public class MyViewPager extends ViewPager {

	private boolean willIntercept = true;
	private setOnClickListener msetOnClickListener;
	private boolean mIsThirdPartyInfoImages = false;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mIsThirdPartyInfoImages) {// 仅对第三方资料图片，抬起时恢复拦截
			// Only an exact ACTION_UP matches, and the restore runs first, so that same event is
			// already handled by the pager.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				setTouchIntercept(true);
				break;
			default:
				break;
			}
		}
		// Returning false when disabled lets child views keep the touch stream.
		return willIntercept ? super.onInterceptTouchEvent(event) : false;
	}

	public void setTouchIntercept(boolean value) {
		willIntercept = value;
	}

	public void setOnViewPagerClicked() {
		if (msetOnClickListener != null) {
			msetOnClickListener.setOnClicked();
		}

	}

	public interface setOnClickListener {
		public void setOnClicked();
	}

	public void setOnClickListener_interface(setOnClickListener listener) {
		this.msetOnClickListener = listener;

	}

	public void setIsThirdPartyInfoImages(boolean isThirdPartyInfoImages) {
		this.mIsThirdPartyInfoImages = isThirdPartyInfoImages;

	}

}
