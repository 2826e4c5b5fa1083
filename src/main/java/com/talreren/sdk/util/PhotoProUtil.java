package com.talreren.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Picture work of the adapters: scaling to a view's size, rounded corners and blurring (a box
 * blur run twice each way over the pixels).
 */
public class PhotoProUtil {

	/**
	 * Scales the picture to cover width x height, keeping its proportions, and cuts the middle.
	 * A size of 0 or less keeps the picture's own.
	 */
	public static Bitmap getScaleNormalBitmap(Bitmap bitmap, int width, int height) {
		if (width <= 0 || height <= 0) {
			return bitmap;
		}
		float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		int srcWidth = Math.min(bitmap.getWidth(), Math.round(width / scale));
		int srcHeight = Math.min(bitmap.getHeight(), Math.round(height / scale));
		int left = (bitmap.getWidth() - srcWidth) / 2;
		int top = (bitmap.getHeight() - srcHeight) / 2;
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawBitmap(bitmap, new Rect(left, top, left + srcWidth, top + srcHeight),
				new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		return output;
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * The picture scaled to width x height and blurred with the given radius in pixels.
	 */
	public static Drawable getBlurredImage(Context context, Bitmap bitmap, int radius, int width, int height) {
		Bitmap scaled = getScaleNormalBitmap(bitmap, width, height);
		int w = scaled.getWidth();
		int h = scaled.getHeight();
		int[] pixels = new int[w * h];
		scaled.getPixels(pixels, 0, w, 0, 0, w, h);
		if (radius > 0) {
			int[] buffer = new int[w * h];
			for (int pass = 0; pass < 2; pass++) {
				boxBlur(pixels, buffer, w, h, radius, true);
				boxBlur(buffer, pixels, w, h, radius, false);
			}
		}
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		output.setPixels(pixels, 0, w, 0, 0, w, h);
		return new BitmapDrawable(context.getResources(), output);
	}

	/**
	 * Averages each pixel with its neighbours up to radius away along rows (or columns).
	 */
	private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
					int p = horizontal ? in[line * w + k] : in[k * w + line];
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				int index = horizontal ? line * w + i : i * w + line;
				out[index] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}
}
