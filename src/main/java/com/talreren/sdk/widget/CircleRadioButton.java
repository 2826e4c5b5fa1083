/*
 * Radio button that draws a ring and a filled circle under its normal content, coloured by a show
 * flag kept apart from the checked state. setShow changes the flag and redraws, and onDraw works
 * out the radius and both colours on every pass.
 */
package com.talreren.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.talreren.sdk.R;

public class CircleRadioButton extends RadioButton {
	
	private float mRadius;
    private int mNormalColor;
    private int mCheckedColor;
    private boolean mIsShow = false;
    private Paint mPaint;

	private float mRadiusTemp;

    /**
     * This constructor leaves both colours at 0, which is fully transparent, and mRadiusTemp at 0,
     * so onDraw replaces the given radius with half the smaller side.
     */
    public CircleRadioButton(Context context, float radius) {
        super(context);
        mRadius = radius;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public CircleRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleRadioButton);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
		// Attributes are read by position within R.styleable.CircleRadioButton, so indexes 2, 3
		// and 4 must match that set's order; missing values fall back to blue, the
		// circle_radiobutton_checked colour and 0.
		mNormalColor = ta.getColor(2, Color.BLUE);
		mCheckedColor = ta.getColor(3, getResources().getColor(R.color.circle_radiobutton_checked));
		mRadiusTemp = ta.getDimension(4, 0);
		ta.recycle();
    }

    public void setShow(boolean show) {
        mIsShow = show;
        invalidate();
    }

    public boolean getShow() {
        return mIsShow;
    }

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		
		// A non-zero attribute radius wins; otherwise half the smaller side is used with integer
		// division, so an 81 x 61 view gives 30.
		if(mRadiusTemp != 0)
		{
			mRadius = mRadiusTemp;
		}else
		{
			mRadius = Math.min(getWidth(), getHeight())/2;
		}
		mPaint.setColor(getResources().getColor(mIsShow ? R.color.white : R.color.alpha_white));
		mPaint.setStrokeWidth(2);
		mPaint.setStyle(Paint.Style.STROKE);
		// The ring's bounds are a 2 * radius square at the top-left inset by arc_width on every
		// side, so the circle is centred at (radius, radius), not at the view centre.
		RectF oval = new RectF(getResources().getDimension(R.dimen.arc_width), getResources().getDimension(R.dimen.arc_width), mRadius * 2 - getResources().getDimension(R.dimen.arc_width), mRadius * 2- getResources().getDimension(R.dimen.arc_width));
		canvas.drawArc(oval, 0, 360, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		if(mIsShow)
		{
			mPaint.setColor(mCheckedColor);
		}else
		{
			mPaint.setColor(mNormalColor);
		}
		// The fill radius equals the ring's radius, so the fill reaches the centre of the ring's
		// line.
		canvas.drawCircle(mRadius, mRadius, mRadius-getResources().getDimension(R.dimen.arc_width), mPaint);
		// The button's own drawing runs last, on top of the circle.
		super.onDraw(canvas);
	}
	
	public float getmRadius() {
		return mRadius;
	}

	public void setmRadius(float mRadius) {
		this.mRadius = mRadius;
	}

	public int getmNormalColor() {
		return mNormalColor;
	}

	public void setmNormalColor(int mNormalColor) {
		this.mNormalColor = mNormalColor;
	}
	
	public int getmCheckedColor() {
		return mCheckedColor;
	}

	public void setmCheckedColor(int mCheckedColor) {
		this.mCheckedColor = mCheckedColor;
	}

}
