/*
 * Draws a bitmap clipped to a circle. The bitmap is painted through a shader whose matrix
 * stretches it onto the current bounds, and draw fills the largest circle centred in those bounds
 * with that paint. onBoundsChange (reached through setBounds) must run before draw, because it is
 * the only place that sets mRect and the shader matrix; until then mRect is empty and the circle
 * has radius 0.
 */
package com.talreren.welove.ee.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap as a round avatar: the picture, scaled to the bounds, clipped to the largest
 * circle they hold.
 */
public class RoundedAvatarDrawable extends Drawable {

	private final Bitmap mBitmap;
	private final Paint mPaint;
	private final BitmapShader mShader;
	private final RectF mRect = new RectF();

	public RoundedAvatarDrawable(Bitmap bitmap) {
		mBitmap = bitmap;
		mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		mPaint.setShader(mShader);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		mRect.set(bounds);
		Matrix matrix = new Matrix();
		// FILL scales width and height separately, so a bitmap of another shape is stretched, not
		// cropped: 200x100 into 100x100 bounds scales x by 0.5 and y by 1.
		matrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), mRect,
				Matrix.ScaleToFit.FILL);
		mShader.setLocalMatrix(matrix);
	}

	@Override
	public void draw(Canvas canvas) {
		// For bounds of 120x80 the radius is 40, so the strips 20 px wide at the left and right
		// stay undrawn.
		float radius = Math.min(mRect.width(), mRect.height()) / 2f;
		canvas.drawCircle(mRect.centerX(), mRect.centerY(), radius, mPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Translucent because everything outside the circle is left transparent.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth() {
		return mBitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mBitmap.getHeight();
	}
}
