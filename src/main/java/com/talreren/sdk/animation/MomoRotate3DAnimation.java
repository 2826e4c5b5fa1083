/*
 * Turns a view about its vertical axis in perspective, moving linearly between two angles and
 * pivoting at a given point.
 */
package com.talreren.sdk.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class MomoRotate3DAnimation extends Animation {

	private float mFromAngle;
    private float mToAngle;

    private float mWidth;
    private float mHeight;
    private Camera mCamera;

    public MomoRotate3DAnimation(float fromAngle,float toAngle,float centerX,float centerY){

        mFromAngle = fromAngle;
        mToAngle = toAngle;

        // mWidth and mHeight hold the centerX and centerY arguments, which serve below as the
        // pivot and as the camera's depth offset.
        mWidth=centerX;
        mHeight=centerY;
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The Camera is created here, so applyTransformation needs initialize to have run first.
        mCamera = new Camera();
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromAngle = mFromAngle;
        final float toAngle = mToAngle;
        float degree = fromAngle + (toAngle - fromAngle) * interpolatedTime;
        final Matrix matrix = t.getMatrix();

        // Angles beyond ±76 degrees snap to ±90, leaving the view edge-on: for 0 to 90 at time 0.9
        // the angle is 81, so the view is drawn at 90.
        if(degree <= -76.0f){
            // save and restore stop each frame's rotation from adding onto the camera state used
            // by the next frame.
            mCamera.save();
            mCamera.rotateY(-90.0f);
            mCamera.getMatrix(matrix);
            mCamera.restore();
        }else if(degree >= 76.0f){
            mCamera.save();
            mCamera.rotateY(90.0f);
            mCamera.getMatrix(matrix);
            mCamera.restore();
        }else{
            mCamera.save();

            mCamera.translate(0, 0, mWidth);

            mCamera.rotateY(degree);

            mCamera.translate(0, 0, -mWidth);
            mCamera.getMatrix(matrix);
            mCamera.restore();
        }

        // preTranslate moves the pivot to the origin before the camera matrix applies, and
        // postTranslate moves it back, so the turn happens about (centerX, centerY).
        matrix.preTranslate(-mWidth, -mHeight);
        matrix.postTranslate(mWidth, mHeight);
    }
}
