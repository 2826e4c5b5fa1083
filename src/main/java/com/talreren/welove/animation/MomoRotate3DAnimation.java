/*
 * Flips a view around its Y axis with a Camera, moving linearly from a start angle to an end
 * angle. Angles at or beyond ±76 degrees snap straight to ±90, so the view is drawn edge-on. The
 * Camera is created in initialize, which must run before any frame is drawn.
 */
package com.talreren.welove.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 固定角度翻转效果
 * */
public class MomoRotate3DAnimation extends Animation {
	/**
	 * 旋转角度
	 * */
	private float mFromAngle;
	private float mToAngle;
	
	/**
	 * 宽高width,height.
	 * */
	private float mWidth;
	/**
	 * Together with mWidth this is the pivot point of the rotation, not a size that gets measured.
	 */
	private float mHeight;
	
	private Camera mCamera;
	
	public MomoRotate3DAnimation(float fromAngle, float toAngle, float width,
			float height) {
		mFromAngle = fromAngle;
		mToAngle = toAngle;
		mWidth = width;
		mHeight = height;
	}

	/**
	 * 这是一个在补间动画中非常重要的方法，interpolatedTime是非常关键的一个变量，代表当前的一个时间进度，
	 * 类似百分比效果，是从0到1的一个float类型的变量，在动画开始时为0，结束时为1，不断的执行这个方法
	 * */
	@Override
	protected final void applyTransformation(float interpolatedTime,
			Transformation t) {
		/**
		 * 通过interpolatedTime与fromDegrees和toDegrees获取当前的旋转角度.
		 * */
	
		final float fromDegrees = mFromAngle;
		// From 0 to 90, time 0.5 gives 45, which falls in the normal branch; time 0.9 gives 81,
		// which snaps to 90.
		float degrees = fromDegrees
				+ ((mToAngle - fromDegrees) * interpolatedTime);
		/**
		 * 获取当前的Matrix对象
		 * */
		final Matrix matrix = t.getMatrix();
		if(degrees<=-76){
			mCamera.save(); //保存状态
			mCamera.rotateY(-90f);
			mCamera.getMatrix(matrix);	
			mCamera.restore();
		}  else if(degrees>=76){
			mCamera.save(); //保存状态
			mCamera.rotateY(90f);
			mCamera.getMatrix(matrix);	
			mCamera.restore();
		} else {
		mCamera.save(); //保存状态
		// The view is pushed back by mWidth along Z before rotating and returned afterwards, which
		// changes the perspective of the turn.
		mCamera.translate(0, 0, mWidth);
		
		mCamera.rotateY(degrees);
		mCamera.translate(0, 0, -mWidth);
	    mCamera.getMatrix(matrix);	
		mCamera.restore();
		}
		/**
		 * 在放置旋转中心
		 * */
		matrix.preTranslate(-mWidth, -mHeight);
		matrix.postTranslate(mWidth, mHeight);
	}
	
	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	};

}
