/*
 * Slides a view horizontally by its parent item's measured width and swaps which of two views is
 * visible, for showing or hiding a list item's extra view. The constructor turns the type into
 * start and end X offsets, initialize resolves them into pixel deltas, and applyTransformation
 * moves between them on each frame and toggles visibility at the start or end.
 */
package com.talreren.welove.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * @category 这个类是一个封装的 Animation 用于消息item 左右滑动的显示，隐藏     
 */

public class ExpandCollapseAnimation extends Animation {

	public static final int HIDE_LEFT = 0;
	public static final int HIDE_RIGHT = 1;
	public static final int SHOW_LEFT = 2;
	public static final int SHOW_RIGHT = 3;
	
	
	/**
	 * Item view whose measured width sets the travel distance; it is hidden once a show animation
	 * ends and shown when a hide animation starts.
	 */
	private View mItemView;
	private View mAnimatedView;
	private int mType;
	
	private int mFromXType = Animation.ABSOLUTE; 
	
	private int mToXType = Animation.ABSOLUTE;

	private int mFromYType = Animation.ABSOLUTE;

	private int mToYType = Animation.ABSOLUTE;

	private float mFromXValue = 0.0f;

	private float mToXValue = 0.0f;

	private float mFromYValue = 0.0f;

	private float mToYValue = 0.0f;

	private float mFromXDelta;

	private float mToXDelta;

	private float mFromYDelta;

	private float mToYDelta;
	
	/**
	 * The measured width must already be known here, because it is read only once. With a width of
	 * 300: HIDE_RIGHT goes 0 to 300, SHOW_LEFT 300 to 0, SHOW_RIGHT -300 to 0 and HIDE_LEFT 0 to
	 * -300.
	 */
	public ExpandCollapseAnimation(View itemView, View ExpandView, int type) {
		super();
		
		mItemView = itemView;
		mAnimatedView = ExpandView;
		
		mFromXValue = 0.0f;
		mToXValue = (float)itemView.getMeasuredWidth();
		if(type == SHOW_LEFT){
			
				mFromXValue = mToXValue;
				mToXValue = 0.0f;

		}
		mType = type;
		if(type == SHOW_RIGHT){
			
				mFromXValue = -mToXValue;
				mToXValue = 0.0f;
		
		}else if(type == HIDE_LEFT){
			
				mFromXValue = 0.0f;
				mToXValue = -mToXValue;
	
		}
	
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		
		float dx = mFromXDelta;
		float dy = mFromYDelta;
		 // Now do the extra translations due to Animation subclass
		if (mFromXDelta != mToXDelta) {
			// Linear blend, so from 300 to 0 at time 0.25 gives 225.
			dx = mFromXDelta + ((mToXDelta - mFromXDelta) * interpolatedTime);
		}
		if (mFromYDelta != mToYDelta) {
			dy = mFromYDelta + ((mToYDelta - mFromYDelta) * interpolatedTime);
		}
		 // Continue one without concatenating the matrix, so we don't
        // compute intermediate matrices.

        t.getMatrix().setTranslate(dx, dy);
        // Runs only on the frame where interpolatedTime is exactly 0, so the item is shown and the
        // other view removed before the slide begins.
        if((mType == HIDE_LEFT||mType == HIDE_RIGHT) && interpolatedTime == 0.00f){
			
        	mItemView.setVisibility(View.VISIBLE);
        	mAnimatedView.setVisibility(View.GONE);
		}
        
		// Runs only when interpolatedTime reaches exactly 1, so the views are swapped after the
		// slide has finished.
		if((mType == SHOW_LEFT
				||mType == SHOW_RIGHT)&& interpolatedTime == 1.00f){
			
			mAnimatedView.setVisibility(View.VISIBLE);
			mItemView.setVisibility(View.GONE);
		}
	

		
	}


	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		
		// Every type is ABSOLUTE, so the stored values pass through as pixels; the Y deltas stay 0
		// and the view only moves along X.
		mFromXDelta = resolveSize(mFromXType,mFromXValue,width,parentWidth);
        mToXDelta = resolveSize(mToXType,mToXValue,width,parentWidth);
        mFromYDelta = resolveSize(mFromYType,mFromYValue,height,parentHeight);
        mToYDelta = resolveSize(mToYType,mToYValue,height,parentHeight);
	}



	
	
	
}
