/*
 * Animation that turns its view about a vertical axis from fromDegree to toDegree, building each
 * frame's matrix with a Camera. The Camera is created in initialize, which the framework calls
 * before applyTransformation, so applyTransformation depends on initialize having run first. Each
 * frame's rotation is then moved to act about the point (centerX, centerY).
 */
package com.talreren.sdk.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 翻转动画
 *
 *
 */
public class RotateAnimation3D extends Animation {

    /**
     * 围绕Y轴起始角度
     */
    private float fromDegree;

    /**
     * 围绕Y轴终止角度
     */
    private float toDegree;

    /**
     * 围绕Y轴旋转中心点
     */
    private float centerX;
    private float centerY;

    /**
     * 用于计算三维旋转矩阵的Camera对象
     */
    private Camera camera;

    public RotateAnimation3D(float fromDegree, float toDegree, float centerX, float centerY) {
        this.fromDegree = fromDegree;
        this.toDegree = toDegree;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // interpolatedTime runs from 0 to 1, so rotating 0 to 90 gives 45 at interpolatedTime = 0.5.
        float degree = fromDegree + (toDegree - fromDegree) * interpolatedTime;

        float x = centerX;
        float y = centerY;

        Matrix matrix = t.getMatrix();

        camera.save();
        //实现先围绕Y轴先旋转
        camera.translate(0, 0, x);
        camera.rotateY(degree);
        camera.translate(0, 0, -x);

        //把Camera中的矩阵应用到Animation的矩阵中
        camera.getMatrix(matrix);

        // Restoring resets the camera, so each frame starts from the unrotated state instead of
        // adding to the previous frame's rotation.
        camera.restore();

        // From 76 degrees either way, the matrix just built is replaced by a plain rotation of 90
        // or -90 without the depth shift; for example, degree -80 uses -90, while degree 70 keeps
        // the computed matrix.
        if (degree <= -76.0f) {
            camera.save();
            //角度接近-90度时直接使用-90度的旋转矩阵
            camera.rotateY(-90);
            camera.getMatrix(matrix);
            camera.restore();
        } else if (degree >= 76.0f) {
            //角度接近90度时直接使用90度的旋转矩阵
            camera.save();
            camera.rotateY(90);
            camera.getMatrix(matrix);
            camera.restore();
        }
        // The camera's matrix turns about the top-left corner, so it is moved to the centre last.
        matrix.preTranslate(-x, -y);
        matrix.postTranslate(x, y);

        super.applyTransformation(interpolatedTime, t);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // A new Camera is made on each initialize, so re-initialising starts from a fresh one.
        camera = new Camera();
    }
}
