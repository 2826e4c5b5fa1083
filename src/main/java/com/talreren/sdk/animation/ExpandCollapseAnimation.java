/*
 * Slides a row sideways by its measured width while swapping which of two views is shown. The
 * constructor picks start and end offsets from the type, and initialize turns them into pixel
 * deltas. applyTransformation moves the row by an interpolated offset on each frame, and toggles
 * visibility at the first frame of a hide or the last frame of a show.
 */
package com.talreren.sdk.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExpandCollapseAnimation extends Animation {
	  private View mAnimatedView;
	  public static final int HIDE_LEFT = 0x00;
	  public static final int HIDE_RIGHT = 0x01;
	  public static final int SHOW_LEFT = 0x02;
	  public static final int SHOW_RIGHT = 0x03;
	  
	    private int mType ;
	    private int mFromXType = ABSOLUTE;
	    private int mToXType = ABSOLUTE;

	    private int mFromYType = ABSOLUTE;
	    private int mToYType = ABSOLUTE;

	    private float mFromXValue = 0.0f;
	    private float mToXValue = 0.0f;

	    private float mFromYValue = 0.0f;
	    private float mToYValue = 0.0f;

	    private float mFromXDelta;
	    private float mToXDelta;
	    private float mFromYDelta;
	    private float mToYDelta;
	    
	    private View mItemView;
	      
	  public ExpandCollapseAnimation(View itemView, View ExpandView, int type) {
	     
	    this.mItemView=itemView;
	    this.mAnimatedView=ExpandView;
	    this.mFromXValue = 0.0f;
	    // The slide distance is the item view's width at construction time, so a view that has not
	    // been measured gives 0 and no movement.
	    mToXValue=itemView.getMeasuredWidth();
	    this.mType = type;
	    // For a width w the offsets are: SHOW_LEFT w to 0, SHOW_RIGHT -w to 0, HIDE_LEFT 0 to -w,
	    // and HIDE_RIGHT keeps the defaults, 0 to w.
	    if(mType==ExpandCollapseAnimation.SHOW_LEFT)
	    {
	    	this.mFromXValue = mToXValue;
	    	this.mToXValue = 0.0f;
	    }
	    if(mType == ExpandCollapseAnimation.SHOW_RIGHT){
	    	this.mFromXValue=-mToXValue; 
	    	this.mToXValue = 0.0f;
	    }
	    else if(mType == ExpandCollapseAnimation.HIDE_LEFT) {
	    	this.mFromXValue=0.0f;
	    	this.mToXValue=-mToXValue;
	    }
	    
	  }
	  
	  

	    @Override
	    protected void applyTransformation(float interpolatedTime, Transformation t) {
	        super.applyTransformation(interpolatedTime, t);
	        float dx = mFromXDelta;
	        float dy = mFromYDelta;
	       
	        if(mFromXDelta != mToXDelta ) {
	            // The offset is linear in interpolatedTime: for SHOW_RIGHT with w = 480, time 0.25
	            // gives dx = -480 + 480 × 0.25 = -360.
	            dx = mFromXDelta + ((mToXDelta - mFromXDelta) * interpolatedTime);
	        }
	        if(mFromYDelta != mToYDelta) {
	            dy = mFromYDelta + ((mToYDelta - mFromYDelta) * interpolatedTime);
	        }
	        t.getMatrix().setTranslate(dx, dy);
	        
	        // The floats are compared exactly, so the swap runs only on a frame where the
	        // interpolator yields exactly 0 or 1.
	        if((mType == ExpandCollapseAnimation.HIDE_LEFT || mType == ExpandCollapseAnimation.HIDE_RIGHT) && interpolatedTime==0)
	        {
	        	this.mItemView.setVisibility(View.VISIBLE);
	        	this.mAnimatedView.setVisibility(View.GONE);
	        }
	        if((mType == ExpandCollapseAnimation.SHOW_RIGHT || mType == ExpandCollapseAnimation.SHOW_LEFT) && interpolatedTime==1 )
	        {
	        	this.mAnimatedView.setVisibility(View.VISIBLE);

	        	this.mItemView.setVisibility(View.GONE);
	        }
	    }

	    @Override
	    public void initialize(int width, int height, int parentWidth, int parentHeight) {
	        super.initialize(width, height, parentWidth, parentHeight);
	        // All four type fields are ABSOLUTE, so resolveSize returns the values unchanged as
	        // pixels, and the Y deltas stay 0.
	        this.mFromXDelta = resolveSize(mFromXType, mFromXValue, width, parentWidth);
	        this.mToXDelta = resolveSize(mToXType, mToXValue, width, parentWidth);

	        this.mFromYDelta = resolveSize(mFromYType, mFromYValue, height, parentHeight);
	        this.mToYDelta = resolveSize(mToYType, mToYValue, height, parentHeight);
	    }
	  
	}
