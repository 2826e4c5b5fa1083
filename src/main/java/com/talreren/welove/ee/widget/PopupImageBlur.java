/*
 * Shows a full-screen popup centered on the given view as soon as it is constructed, holding a
 * round avatar image that is loaded from a URL, blurred, and then uncovered by three sliding mask
 * images. Universal Image Loader fetches the image. While it loads, if it fails, or if the URL is
 * empty, showDefaultLockIcon shows a blurred round gender icon instead. Only a completed load runs
 * the mask animation. Tapping the image, the ok text or the window content dismisses the popup.
 */
package com.talreren.welove.ee.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.PhotoProUtil;
import com.talreren.sdk.util.ScreenUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.app.TalrerenApplication;

public class PopupImageBlur extends PopupWindow implements View.OnClickListener{
	
	private View mWindow;
	ImageView mImage,mMask1,mMask2,mMask3;
	TextView mOk;
    RelativeLayout mAnimLayout;
	/**
	 * Blur radius in dp, converted to pixels by screen density when the loaded image is blurred.
	 */
	int  mRadiu;
	public PopupImageBlur(Context context,View view,String imageUrl,int radiu) {
		super(context);
		mWindow = LayoutInflater.from(context).inflate(R.layout.popup_image_blur, null);
		mRadiu = radiu;
		BitmapDrawable bm = new BitmapDrawable(ZAApplicationContext.getContext().getResources());
		setBackgroundDrawable(bm);
		setFocusable(true);
		setContentView(mWindow);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight( ViewGroup.LayoutParams.MATCH_PARENT);
		initView(imageUrl);
		showAtLocation(view, Gravity.CENTER, 0, 0);
		setOutsideTouchable(true);
		
		mWindow.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				// Any touch on the content dismisses the popup at once; returning false leaves the
				// event unconsumed.
				return false;
			}
		});
	}
	
	private void initView(final String imageUrl){
		mImage = (ImageView)mWindow.findViewById(R.id.imageview);
		mImage.setOnClickListener(this);
		
		mOk = (TextView)mWindow.findViewById(R.id.ok);
		mOk.setOnClickListener(this);
		
		mAnimLayout = (RelativeLayout)mWindow.findViewById(R.id.lay01);
		
		mMask1 = (ImageView)mWindow.findViewById(R.id.imageview1);
		mMask2 = (ImageView)mWindow.findViewById(R.id.imageview2);
		mMask3 = (ImageView)mWindow.findViewById(R.id.imageview3);
		
		if(!TextUtils.isEmpty(imageUrl)){
			ImageLoader.getInstance().displayImage(imageUrl, mImage, null,new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					showDefaultLockIcon(mImage);
					
				}
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					showDefaultLockIcon(mImage);
				}
				@Override
				public void onLoadingComplete(String arg0, View view, Bitmap loadedImage) {
					// The bitmap is copied as a mutable ARGB_8888 bitmap before blurring. The
					// pixel radius is mRadiu times density, rounded, so 10 at density 2.0 gives
					// 20. The image's width is passed for both sides, so the blurred result is
					// square.
					mImage = (ImageView) view;
					mImage.setImageDrawable(PhotoProUtil.getBlurredImage(ZAApplicationContext.getContext(), loadedImage.copy(Bitmap.Config.ARGB_8888, true),  Math.round(mRadiu*ScreenUtils.screenDensity(ZAApplicationContext.getContext())), mImage.getWidth(), mImage.getWidth()));
					
					// The cast requires getBlurredImage to have returned a BitmapDrawable; its
					// bitmap is rewrapped as a RoundedAvatarDrawable.
					RoundedAvatarDrawable drawable = new RoundedAvatarDrawable(((BitmapDrawable)mImage.getDrawable()).getBitmap());
					mImage.setImageDrawable(drawable);
					
					anim();
				}
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});
		}else{
			showDefaultLockIcon(mImage);
		}

	}
	
	private void anim() {
		// Masks 1 and 3 slide down and left by their own size, and mask 2 slides up and right,
		// each over 500 ms. Start offsets of 100, 600 and 1100 ms chain them so each begins as the
		// previous one ends. Fill-after keeps each mask where it stopped.
		Animation mask1LeftDown = new TranslateAnimation(0.0f, - mMask1.getWidth(), 0.0f, mMask1.getHeight()); 
		mask1LeftDown.setDuration(500);  
		mask1LeftDown.setFillAfter(true);
		mask1LeftDown.setStartOffset(100);
		
		Animation mask2RightTop = new TranslateAnimation(0.0f, mMask2.getWidth(), 0.0f, - mMask2.getHeight()); 
		mask2RightTop.setDuration(500);
		mask2RightTop.setFillAfter(true);
		mask2RightTop.setStartOffset(600);
		
		Animation mask3leftDown = new TranslateAnimation(0.0f, - mMask3.getWidth(), 0.0f, mMask3.getHeight()); 
		mask3leftDown.setDuration(500);
		mask3leftDown.setFillAfter(true);
		mask3leftDown.setStartOffset(1100);
		
		mMask1.startAnimation(mask1LeftDown);
		mMask2.startAnimation(mask2RightTop);
		mMask3.startAnimation(mask3leftDown);
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imageview:
			dismiss();
			break;
		case R.id.ok:
			dismiss();
			break;
		}
	}
	
	public void showDefaultLockIcon(ImageView imageView) {
		// Account gender 0 selects the female icon; any other value selects the male one.
		int resId = TalrerenApplication.getAccount().gender == 0 ? R.drawable.female_icon
				: R.drawable.male_icon;
		imageView.setImageResource(resId);
		// The icon is blurred with radius 1 from an RGB_565 copy, which has no alpha channel, and
		// then made round like a loaded image.
		imageView.setImageDrawable(PhotoProUtil.getBlurredImage(
				ZAApplicationContext.getContext(),
				((BitmapDrawable) imageView.getDrawable()).getBitmap().copy(
						Bitmap.Config.RGB_565, true), 1, imageView.getWidth(),
				imageView.getWidth()));
		RoundedAvatarDrawable drawable = new RoundedAvatarDrawable(
				((BitmapDrawable) imageView.getDrawable()).getBitmap());
		imageView.setImageDrawable(drawable);
	}
}
