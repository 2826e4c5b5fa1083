/*
 * Builds Universal Image Loader display options and loads avatar images into an ImageView with
 * rounded corners. circleImageLoad passes the URL, view and roundOptions to ImageLoader's single
 * instance, which shows the rounded image. When isBlur is set, the completion callback replaces it
 * with the drawable returned by PhotoProUtil.getBlurredImage.
 */
package com.talreren.sdk.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talreren.sdk.platformtools.ZAApplicationContext;

public class ImageLoaderUtils{

    /**
     * Caches in memory and on disc, and rounds corners with a 360-pixel radius.
     */
    public static DisplayImageOptions roundOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(360))
                .build()
                ;
        return options;
    }

    public static DisplayImageOptions simpleOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        return options;
    }

    /**
     * Only onLoadingComplete acts; with isBlur, the rounded bitmap is copied as a mutable
     * ARGB_8888 bitmap and passed with a radius of round(3 × screen density), e.g. density 2.0
     * gives 6, and the view's width as both target sizes.
     */
    public static void circleImageLoad(String avatar, final ImageView imageAware, final boolean isBlur) {
        ImageLoader.getInstance().displayImage(avatar, imageAware, roundOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            	if(isBlur){
            		((ImageView) view).setImageDrawable(PhotoProUtil.getBlurredImage(ZAApplicationContext.getContext(), PhotoProUtil.getRoundedCornerBitmap(bitmap, 360).copy(Bitmap.Config.ARGB_8888, true),
                            Math.round(3 * ScreenUtils.screenDensity(ZAApplicationContext.getContext())), view.getWidth(), view.getWidth()));
            	}
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }
}
