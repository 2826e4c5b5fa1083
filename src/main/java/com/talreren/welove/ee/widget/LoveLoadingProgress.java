/*
 * An ImageView that fills its src drawable from the bottom up according to a level from 0 to 1,
 * capped by a wave bitmap that slides sideways as the level rises. The src drawable is detached
 * from ImageView and drawn by hand into an off-screen buffer. The wave is composited with SRC_ATOP
 * so it only shows over pixels already drawn. setLevel triggers a redraw. resetAll recycles the
 * wave, and onDraw reloads it.
 */
package com.talreren.welove.ee.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talreren.welove.ee.R;

public class LoveLoadingProgress extends ImageView {
	/**
	 * Static, so it is shared by every instance; each instance sets it to its own width in onDraw
	 * just before createRepeater uses it.
	 */
	private static int mEdgeWidth = 0;
	private float mLevel = 0;
	private int EdgeWidth = 0;
	private int mWaveResourceId = -1;
	private Drawable mFrontDrawable;
	private Bitmap mEdgeBitmap;
	private Paint mSrcAtopPaint;
	private Paint mClearPaint;

	private Canvas mBufferCanvas;
	private Bitmap mDrawingBuffer;

	public LoveLoadingProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context
				.obtainStyledAttributes(attrs, R.styleable.LoveLadingProgress);

		// The drawable is kept and then removed, so ImageView's own drawing never paints it.
		mFrontDrawable = getDrawable();
		setImageDrawable(null);
        mWaveResourceId = a.getResourceId(0, -1);

		mEdgeBitmap = ((BitmapDrawable) getResources().getDrawable(
				mWaveResourceId)).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
		// The buffer is sized to the drawable's intrinsic size, while onDraw draws at the view's
		// size; anything beyond the buffer is cut off.
		mDrawingBuffer = Bitmap.createBitmap(
				mFrontDrawable.getIntrinsicWidth(),
				mFrontDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		setEdgeWidth(mFrontDrawable.getIntrinsicWidth());
		// One tenth of the intrinsic width, used as the wave shift per percent of level.
		EdgeWidth = mFrontDrawable.getIntrinsicWidth() / 10;
		mBufferCanvas = new Canvas(mDrawingBuffer);

		mClearPaint = new Paint();
		PorterDuffXfermode pdf = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
		mClearPaint.setXfermode(pdf);

		mSrcAtopPaint = new Paint();
		PorterDuffXfermode clear = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
		mSrcAtopPaint.setXfermode(clear);
		a.recycle();
	}
	
	private static void setEdgeWidth(int edgewidth){
		mEdgeWidth = edgewidth;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();

		// The CLEAR mode wipes the previous frame from the buffer.
		mBufferCanvas.drawRect(0, 0, width, height, mClearPaint);
		// For example, level 0.3 and height 200 put the top of the fill at 140, so the bottom 60
		// px are drawn.
		int mHeartHeight = (int) ((1 - mLevel) * height);
		Rect dhr = new Rect(0, mHeartHeight, width, height);
		mBufferCanvas.save();
		mBufferCanvas.clipRect(dhr);
		mFrontDrawable.setBounds(new Rect(0, 0, width, height));
		mFrontDrawable.draw(mBufferCanvas);

		mBufferCanvas.restore();
		//波纹的偏移量随进度增加
		float dh = (float)(EdgeWidth*mLevel*100);
		    int dy = dhr.top;
			// At full level the wave is lifted 17 px.
			if (mLevel >= 1)
				dy -= 17;
		   // Reloads the wave after resetAll has recycled it.
		   if((null == mEdgeBitmap) || (null != mEdgeBitmap && mEdgeBitmap.isRecycled()) ){
			   mEdgeBitmap = ((BitmapDrawable) getResources().getDrawable(
						mWaveResourceId)).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
		   }
			// The static width is set just before createRepeater reads it.
			setEdgeWidth(mDrawingBuffer.getWidth());
			mBufferCanvas.drawBitmap(createRepeater((int)dh, mEdgeBitmap), 0,
					dy, mSrcAtopPaint);
		canvas.drawBitmap(mDrawingBuffer, 0, 0, null);
	}

	/**
	 * Crops the wave to mEdgeWidth and shifts it left by number modulo half the bitmap width. For
	 * example, a width of 400 and number 650 give an offset of 50.
	 */
	public static Bitmap createRepeater(int number, Bitmap bitmap) {
		Bitmap target = Bitmap.createBitmap(mEdgeWidth, bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		int offset = number % (bitmap.getWidth() / 2);
		canvas.drawBitmap(bitmap, (float) -offset, 0, null);
		return target;
	}

	public void setLevel(float level) {
		mLevel = level;
		invalidate();
	}

	public void resetAll() {
		mLevel = 0;
		// The wave is recycled here, and onDraw reloads it on the next draw.
		mEdgeBitmap.recycle();
	}
}
