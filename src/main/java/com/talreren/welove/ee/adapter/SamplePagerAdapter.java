/*
 * Pages a list of photo URIs in a ViewPager, giving each page a full-size ImageView with a
 * gender-based placeholder background. Each page first looks for a scaled copy, named after the
 * URI's last path segment, in an external m_images folder. If none decodes, the image loader
 * fetches the URI, and its completion callback scales the image to the container width, writes it
 * there as a JPEG and shows it. With the blur flag set, only page 0 receives a blurred drawable.
 * Taps call the listener given to setOnClickBigImageListener without a null check, so it must be
 * set before any page is tapped.
 */
package com.talreren.welove.ee.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.PhotoProUtil;
import com.talreren.sdk.util.ScreenUtils;
import com.talreren.sdk.util.StreamUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.util.WeloveDeviceUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class SamplePagerAdapter extends PagerAdapter {
    
	public interface OnClickBigImageListener {
		void OnClickBigImage(int position);
	}
	
	private OnClickBigImageListener onClickBigImageListener;
	  
    /**
     * Read on every instantiateItem, so a change through setmIsBlurred affects only pages created
     * afterwards.
     */
    boolean mIsBlurred = false;
    boolean mIsMy = true;
    private List<String> mPhotos;
    private ImageLoader mImageLoader;
    private DisplayImageOptions ImageParams;
    private String mMiddleImagePath = Environment.getExternalStorageDirectory() + "/talreren/welove/m_images";
    
	public SamplePagerAdapter(List<String> photos, boolean blurred, boolean isMy) {
    	this.mPhotos = photos;
        mImageLoader = ImageLoader.getInstance();
        // Loaded images are cached in memory and on disc and decoded as RGB_565, which uses two
        // bytes per pixel.
        ImageParams = new DisplayImageOptions.Builder()
        		.cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        this.mIsBlurred = blurred;
        this.mIsMy = isMy;
        WeloveDeviceUtils.getDiskCacheDir(TalrerenApplication.getContext(), "m_images");
    }
	
    public boolean ismIsBlurred() {
		return mIsBlurred;
	}

	public void setmIsBlurred(boolean mIsBlurred) {
		this.mIsBlurred = mIsBlurred;
	}
	
	@Override
	public int getCount() {
		return mPhotos.size();
	}
	
	@Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy and recreate every page on
        // notifyDataSetChanged, so a new blur flag or photo list reaches all pages.
        return POSITION_NONE;
    }

	@Override
	public View instantiateItem(final ViewGroup container, final int position) {
		final View viewContainer;

		ImageView photoView = new ImageView(container.getContext());
		// For the user's own photos, gender 0 gets the boy placeholder and any other value gets
		// the girl one; for other users the mapping is swapped.
		if (mIsMy) {
			photoView.setBackgroundResource(TalrerenApplication.getAccount().userInfo.memberInfo.gender != 0 ? R.drawable.avatar_girl : R.drawable.avatar_boy);
		} else {
			photoView.setBackgroundResource(TalrerenApplication.getAccount().userInfo.memberInfo.gender != 0 ? R.drawable.avatar_boy : R.drawable.avatar_girl);
		}
		photoView.setScaleType(ImageView.ScaleType.CENTER);

		photoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickBigImageListener.OnClickBigImage(position);
			}
		});

		viewContainer = container;
		
		// Takes the text after the last slash, so a/b/c.jpg gives c.jpg; with no slash,
		// lastIndexOf returns -1 and the whole string is used.
		final String photoName = mPhotos.get(position).substring(mPhotos.get(position).lastIndexOf("/")+1);
		// decodeFile yields null when the file is missing or cannot be decoded, and either case
		// sends the page to the loader branch below.
		final Bitmap middleBitmap = BitmapFactory.decodeFile(mMiddleImagePath + "/" + photoName);
		
		File middleBitmapFile = new File(mMiddleImagePath, photoName);
			if (!middleBitmapFile.exists() || middleBitmap == null) {
				mImageLoader.displayImage(mPhotos.get(position), photoView, ImageParams, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

						Bitmap smallBitmap_scale;
						// Scales to a square two pixels wider than the container, so a
						// 720-pixel-wide pager gives 722 by 722.
						smallBitmap_scale = PhotoProUtil.getScaleNormalBitmap(loadedImage, viewContainer.getWidth() + 2,
								viewContainer.getWidth() + 2);
						// The write happens only when the s_images cache directory lookup returns
						// non-null. The file lands in m_images, where the next instantiateItem for
						// this photo looks first.
						if (WeloveDeviceUtils.getDiskCacheDir(TalrerenApplication.getContext(), "s_images") != null) {
							FileOutputStream out = null;
							File f = new File(mMiddleImagePath, photoName);
							// An existing file is deleted first, so the new quality-100 JPEG
							// replaces it completely.
							if (f.exists()) {
								f.delete();
							}

							try {
								out = new FileOutputStream(f);
								smallBitmap_scale.compress(Bitmap.CompressFormat.JPEG, 100, out);
								out.flush();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								StreamUtils.closeOutputStream(out);
							}
						}

						// The blur radius is the third_blur_radius resource times the screen
						// density, rounded; a value of 10 at density 2.0 gives 20. A mutable
						// ARGB_8888 copy is passed, which leaves the scaled bitmap itself
						// untouched.
						if (mIsBlurred) {
							if (position == 0) {
								((ImageView) view).setImageDrawable(PhotoProUtil.getBlurredImage(ZAApplicationContext.getContext(),
										smallBitmap_scale.copy(Bitmap.Config.ARGB_8888, true),
										Math.round(ZAApplicationContext.getContext().getResources().getInteger(R.integer.third_blur_radius)
												* ScreenUtils.screenDensity(ZAApplicationContext.getContext())), viewContainer.getWidth()
												+ 2, viewContainer.getWidth() + 2));
							}
						} else {
							mIsBlurred = false;
							((ImageView) view).setImageBitmap(smallBitmap_scale);
						}
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
			} else {
				// The image is cleared first, so with blur on at any position other than 0, only
				// the placeholder background shows.
				photoView.setImageBitmap(null);
				if (mIsBlurred) {
					if (position == 0) {
						photoView.setImageDrawable(PhotoProUtil.getBlurredImage(ZAApplicationContext.getContext(), middleBitmap
								.copy(Bitmap.Config.ARGB_8888, true),
								Math.round(ZAApplicationContext.getContext().getResources().getInteger(R.integer.third_blur_radius)
										* ScreenUtils.screenDensity(ZAApplicationContext.getContext())), viewContainer.getWidth() + 2,
								viewContainer.getWidth() + 2));
					}
				} else {
					mIsBlurred = false;
					photoView.setImageBitmap(middleBitmap);
				}
			}

		// The view fills the container and is returned as the page key that isViewFromObject
		// compares and destroyItem removes.
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	public void setOnClickBigImageListener(OnClickBigImageListener onClickBigImageListener) {
		this.onClickBigImageListener = onClickBigImageListener;
	}

	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

	@Override
    public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}
}
