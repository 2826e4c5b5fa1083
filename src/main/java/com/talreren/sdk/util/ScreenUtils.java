/*
 * Converts between dp and pixel sizes using a display density that is read once and cached in a
 * static field, and wraps a few resource lookups and a window-manager display-metrics query that
 * each take a Context.
 */
package com.talreren.sdk.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

	/**
	 * -1 marks the value as not yet read; getDensity fills it on first use and keeps it for the
	 * life of the class, whatever Context later calls pass.
	 */
	private static float density = -1;

	/**
	 * 将dip（设备独立像素）大小转换为pix（屏幕像素点）大小
	 * 
	 * @param dpValue dip大小
	 * @return pix大小
	 */
	public static int fromDPToPix(Context context, int dpValue) {
		// Rounds to the nearest pixel: at density 1.5, 10 dp gives 15 px and 3 dp gives 4.5,
		// rounded to 5.
		return Math.round(ScreenUtils.getDensity(context) * dpValue);
	}

	/**
	 * 获取屏幕的density，首次获取后缓存
	 * 
	 * @param context
	 * @return density
	 */
	public static float getDensity(Context context) {
		if (density <  0) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			density = dm.density;// 获取屏幕的density
		}
		// 密度值是屏幕dpi与160dpi的比值（0.75、1.0、1.5、2.0）
		return density;
	}

	/**
	 * 通过resourceId获取ColorStateList
	 * 
	 * @param resourceId
	 * @return ColorStateList
	 */
	public static ColorStateList getColorStateList(Context context, int resourceId){
		return context.getResources().getColorStateList(resourceId);
	}

	/**
	 * 通过drawableId获取Drawable
	 * @param resourceId
	 * @return Drawable
	 */
	public static Drawable getDrawable(Context context, int resourceId ) {
		return context.getResources().getDrawable(resourceId);
	}

	// 通过dimenId获取尺寸
	public static float getDimension(Context context, int resourceId) {
		return context.getResources().getDimension(resourceId);
	}

	/**
	 * 通过resId获取字符串
	 * 
	 * @param resId
	 * @return 字符串
	 */
	public static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}


	/**
	 * 将pix（屏幕像素点）大小转换为dip（设备独立像素）大小
	 * 
	 * @param pixValue pix大小
	 * @return dip大小
	 */
	public static int getDipSize(Context context, int pixValue) {
		float density = ScreenUtils.getDensity(context);
		// Divides by the cached density and rounds: at density 2.0, 15 px gives 7.5, rounded to 8
		// dp.
		return Math.round(pixValue / density);
	}

	public static DisplayMetrics screenDisplayMetrics(Context context){
		WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		mWm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * Unlike getDensity, this queries the default display on every call and neither reads nor
	 * updates the cached value.
	 */
	public static float screenDensity(Context context){
		return screenDisplayMetrics(context).density;
	}

}
