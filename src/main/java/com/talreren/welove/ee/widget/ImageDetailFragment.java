/*
 * A single photo page of the preview pager, with its view built in code: a centred image and a
 * hidden spinner. After the activity is created, it reads its position argument, takes the photo
 * list from the host activity's intent extras, and loads that photo's stored-size address with
 * Universal Image Loader. The spinner shows while loading. A failure, a missing list or an
 * out-of-range position shows the placeholder. All pages share one static pager reference, used
 * only to pass image taps on to it.
 */
package com.talreren.welove.ee.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.talreren.sdk.util.ImageLoaderUtils;
import com.talreren.sdk.widget.MyViewPager;
import com.talreren.welove.constant.PhotoKey;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.entity.UserPhoto;
import com.talreren.welove.ee.util.PhotoUrlUtils;

import java.util.List;

/**
 * One page of the photo preview: the photo at its position in the list the preview was opened with
 * (the host's extra PhotoKey.PHOTOSURLARRAY, the list PhotoPreviewFragment.mUserPhoto holds), loaded
 * with a spinner while it comes; a tap on it tells the pager (which shows or hides the preview's
 * bars).
 */
public class ImageDetailFragment extends Fragment {

	/**
	 * Argument key for the photo's index in the intent's photo list.
	 */
	private static final String POSITION = "position";

	/** The preview's pager, set while the preview's adapter lives. */
	private static MyViewPager sMyViewPager;

	private ImageView mImageView;
	private ProgressBar mProgressBar;

	/**
	 * The position is stored in the arguments, so it survives the fragment being recreated.
	 */
	public static ImageDetailFragment newInstance(int position) {
		ImageDetailFragment fragment = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putInt(POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Static, so every page instance uses the same pager.
	 */
	public static void setMyViewPager(MyViewPager viewPager) {
		sMyViewPager = viewPager;
	}

	/**
	 * Clearing the static reference stops it from holding the pager after the preview closes.
	 */
	public static void releaseMyViewPager() {
		sMyViewPager = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		mImageView = new ImageView(getActivity());
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		root.addView(mImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		mProgressBar = new ProgressBar(getActivity());
		// Shown only from onLoadingStarted and hidden again by every ending callback.
		mProgressBar.setVisibility(View.GONE);
		root.addView(mProgressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pager may already be released, so the tap is ignored then.
				if (sMyViewPager != null) {
					sMyViewPager.setOnViewPagerClicked();
				}
			}
		});
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Missing arguments fall back to the first photo.
		int position = getArguments() != null ? getArguments().getInt(POSITION) : 0;
		List<UserPhoto> photos = getPhotos();
		// No extras, no list, or a position past its end all show the placeholder instead of
		// loading.
		if (photos == null || position >= photos.size()) {
			setImageViewBg();
			return;
		}
		// Size "0" makes weLoveFormat return the path unchanged, i.e. the photo as stored.
		String url = PhotoUrlUtils.weLoveFormat(photos.get(position).photoPath, "0");
		ImageLoader.getInstance().displayImage(url, mImageView, ImageLoaderUtils.simpleOptions(),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						mProgressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						mProgressBar.setVisibility(View.GONE);
						// Failure replaces whatever the loader showed with the placeholder
						// picture.
						setImageViewBg();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						mProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						mProgressBar.setVisibility(View.GONE);
					}
				});
	}

	@SuppressWarnings("unchecked")
	private List<UserPhoto> getPhotos() {
		Bundle extras = getActivity().getIntent().getExtras();
		return extras == null ? null : (List<UserPhoto>) extras.getSerializable(PhotoKey.PHOTOSURLARRAY);
	}

	/** The picture the page shows, or null when it has none (yet). */
	public Drawable setImageViewDrawale() {
		// Null before the view is created, as well as when nothing is shown.
		return mImageView == null ? null : mImageView.getDrawable();
	}

	/** Shows the placeholder picture. */
	public void setImageViewBg() {
		if (mImageView != null) {
			mImageView.setImageResource(R.drawable.pic_default_image);
		}
	}
}
