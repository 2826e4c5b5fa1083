/*
 * Binds a list of match entries to match_list_item_btest rows showing nickname, occupation,
 * height, age, monologue, a new badge and a blurred avatar. The constructor picks a gender-based
 * default avatar and builds one set of image-loader options shared by every row. getView reuses
 * rows through ViewHolder and passes each avatar URL to the shared ImageLoader, whose listener
 * blurs the loaded image and toggles the lock icon. Although the list is generic, every element
 * must be a MatchItemDetail.
 */
package com.talreren.welove.ee.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.PhotoProUtil;
import com.talreren.sdk.util.ScreenUtils;
import com.talreren.sdk.util.StringUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.entity.MatchItemDetail;
import com.talreren.welove.ui.CircleImageView;

import java.util.ArrayList;

public class BMatchListAdapter<T> extends BaseAdapter {

	Context context;
	private ArrayList<T> mMatchQues = null;
	private LayoutInflater mInflater;
	
	/**
	 * Shown while loading, for an empty URI, on failure, and when an entry has no avatar;
	 * female_icon when the account's gender is 0, male_icon otherwise.
	 */
	private int defaultResId;
	
	private DisplayImageOptions mImageParams;
	

	public BMatchListAdapter(Context context, ArrayList<T> array) {
		this.context = context;
		mMatchQues = array;
		if (TalrerenApplication.getAccount().userInfo.memberInfo.gender == 0)
			defaultResId = R.drawable.female_icon;
		else
			defaultResId = R.drawable.male_icon;
		// Decodes to the exact view size in RGB_565 and caches in memory and on disk.
		mImageParams = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mMatchQues.size();
	}

	@Override
	public Object getItem(int position) {
		return mMatchQues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public LayoutInflater getInflater() {
		return mInflater;
	}
	
	/**
	 * Swaps the list reference without notifying, so rows change only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setData(ArrayList<T> array){
		this.mMatchQues = array;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when none is offered for reuse; otherwise the holder kept in the
		// tag supplies the child views without repeated lookups.
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.match_list_item_btest, null);
			holder = new ViewHolder();
			holder.headView = (CircleImageView) convertView.findViewById(R.id.head);
			holder.nickName = (TextView) convertView.findViewById(R.id.nickName);
			holder.height = (TextView) convertView.findViewById(R.id.height);
			holder.age = (TextView) convertView.findViewById(R.id.age);
			holder.monolog = (TextView) convertView.findViewById(R.id.monologue);
			holder.occupation = (TextView) convertView.findViewById(R.id.occupation);
			holder.isNew = (ImageView) convertView.findViewById(R.id.isNew);
			holder.lockImageView = (ImageView) convertView.findViewById(R.id.lock_icon_iv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every element must be a MatchItemDetail; any other type throws ClassCastException here.
		MatchItemDetail matchItemDetail = (MatchItemDetail) mMatchQues.get(position);
		holder.nickName.setText(StringUtils.subLength(matchItemDetail.nickName, 12));
		holder.occupation.setText(matchItemDetail.occupation);
		// Height is the raw number with cm appended, so 170 shows as 170cm; age goes through the
		// R.string.age format.
		holder.height.setText(matchItemDetail.height+"cm");
		holder.age.setText(context.getResources().getString(R.string.age, matchItemDetail.age));
		holder.monolog.setText(matchItemDetail.monologue);
		// Both branches set visibility because a reused row may still carry the previous item's
		// state.
		if (matchItemDetail.viewed == 1)
			holder.isNew.setVisibility(View.GONE);
		else
			holder.isNew.setVisibility(View.VISIBLE);
		
		final ImageView lockIV = holder.lockImageView;
		
		// Scales the integer resource by screen density and rounds, so a resource value of 10 at
		// density 1.5 gives a radius of 15.
		final int blurRadiu = Math.round(ZAApplicationContext.getContext().getResources().getInteger(R.integer.third_blur_radius) * ScreenUtils.screenDensity(ZAApplicationContext.getContext()));
		
		if (!TextUtils.isEmpty(matchItemDetail.fullAvatar)) {
			ImageLoader.getInstance().displayImage(matchItemDetail.fullAvatar, holder.headView, mImageParams, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					lockIV.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					lockIV.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The lock shows only after the avatar has been replaced by its blurred form.
					// The blur receives a mutable ARGB_8888 copy, not the loader's RGB_565 bitmap,
					// and gets the view width for both dimensions, so the result is square.
					lockIV.setVisibility(View.VISIBLE);
					ImageView imageView = ((ImageView)view);
					imageView.setImageDrawable(PhotoProUtil.getBlurredImage(ZAApplicationContext.getContext(), loadedImage.copy(Bitmap.Config.ARGB_8888, true), blurRadiu, view.getWidth(), view.getWidth()));
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		} else {
			// With no URL the default drawable is set directly and the lock is hidden, so a reused
			// row does not keep an earlier item's avatar.
			holder.headView.setImageResource(defaultResId);
			holder.lockImageView.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView age;

		public TextView occupation;

		public TextView nickName;

		public TextView height;

		public TextView monolog;

		public CircleImageView headView;

		public ImageView isNew;
		
		public ImageView lockImageView;

	}

}
