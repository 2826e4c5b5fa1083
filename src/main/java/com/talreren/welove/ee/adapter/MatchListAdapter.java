/*
 * Binds a list of match entries to match_list_item rows with nickname, member name, occupation, a
 * new badge and a blurred avatar. The list can be extended or refilled in place, with a refresh
 * each time, or swapped without one. Rows are reused through ViewHolder, and the avatar is loaded
 * by the shared ImageLoader with options built once in the constructor. The listener blurs each
 * loaded image and shows the lock icon only after that. Every element must be a MatchItemDetail,
 * because getView casts it.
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
import java.util.HashMap;

public class MatchListAdapter<T> extends BaseAdapter {

	Context context;
	private ArrayList<T> mMatchQues = null;
	private LayoutInflater mInflater;
	
	/**
	 * Gender-based fallback avatar: female_icon when gender is 0, male_icon otherwise; used for
	 * loading, empty and failed states and when no URL exists.
	 */
	private int defaultResId;
	
	private DisplayImageOptions mImageParams;
	
	/**
	 * Bitmap map supplied by the caller and held by reference.
	 */
	HashMap<String, Bitmap> mCropMap;

	public MatchListAdapter(Context context, ArrayList<T> array,
			HashMap<String, Bitmap> cropMap) {
		this.context = context;
		mMatchQues = array;
		mCropMap = cropMap;
		
		if (TalrerenApplication.getAccount().userInfo.memberInfo.gender == 0)
			defaultResId = R.drawable.female_icon;
		else
			defaultResId = R.drawable.male_icon;
		
		// Exact scaling, RGB_565 decoding and memory and disk caching, shared by every row.
		mImageParams = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mMatchQues.size();
	}
	
	/**
	 * 添加列表
	 * @param newDataList
	 */
	public void appendList(ArrayList<T> newDataList) {
		// Grows the held list in place, so the caller's list grows too, then refreshes the view.
		mMatchQues.addAll(newDataList);
		notifyDataSetChanged();
	}
	
	/**
	 * 清除并添加列表
	 * @param newDataList
	 */
	public void clearAndAppendList(ArrayList<T> newDataList) {
		// Clearing comes first, so passing the held list itself leaves it empty.
		mMatchQues.clear();
		mMatchQues.addAll(newDataList);
		notifyDataSetChanged();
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
	 * Replaces the reference without refreshing; the caller must notify afterwards.
	 */
	public void setData(ArrayList<T> array){
		this.mMatchQues = array;
	}

	/**
	 * Returns the live list, not a copy, so changes to it alter the adapter's data.
	 */
	public ArrayList<T> getData(){
		return mMatchQues;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when none is offered for reuse; otherwise the tagged holder
		// supplies its views.
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.match_list_item, null);
			holder = new ViewHolder();
			holder.headView = (CircleImageView) convertView.findViewById(R.id.head);
			holder.nickName = (TextView) convertView.findViewById(R.id.nickName);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.company = (TextView) convertView.findViewById(R.id.companyName);
			holder.isNew = (ImageView) convertView.findViewById(R.id.isNew);
			holder.lockImageView = (ImageView) convertView.findViewById(R.id.lock_icon_iv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any element that is not a MatchItemDetail throws ClassCastException here.
		MatchItemDetail matchItemDetail = (MatchItemDetail) mMatchQues.get(position);
		// The company field shows occupation and the name field shows memberName; the nickname is
		// cut by StringUtils.subLength with a limit of 12.
		holder.nickName.setText(StringUtils.subLength(matchItemDetail.nickName, 12));
		holder.company.setText(matchItemDetail.occupation);
		holder.name.setText(matchItemDetail.memberName);
		// Visibility is set in both branches so a reused row drops the previous item's badge
		// state; the badge hides only when viewed is 1.
		if (matchItemDetail.viewed == 1)
			holder.isNew.setVisibility(View.GONE);
		else
			holder.isNew.setVisibility(View.VISIBLE);
		final ImageView lockIV = holder.lockImageView;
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
					// The lock appears only once a loaded avatar is blurred; the radius is the
					// integer resource times screen density, rounded, so 10 at density 2.0 gives
					// 20. The blur gets a mutable ARGB_8888 copy of the loaded bitmap and the view
					// width as both sizes, giving a square image.
					lockIV.setVisibility(View.VISIBLE);
					ImageView imageView = ((ImageView)view);
					imageView.setImageDrawable(PhotoProUtil.getBlurredImage(ZAApplicationContext.getContext(), loadedImage.copy(Bitmap.Config.ARGB_8888, true), Math.round(ZAApplicationContext.getContext().getResources().getInteger(R.integer.third_blur_radius) * ScreenUtils.screenDensity(ZAApplicationContext.getContext())), view.getWidth(), view.getWidth()));
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		} else {
			// Without a URL the default drawable replaces any image left from reuse, and the lock
			// stays hidden.
			holder.headView.setImageResource(defaultResId);
			holder.lockImageView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewHolder {

		public TextView company;
		
		public TextView name;

		public TextView nickName;

		public CircleImageView headView;

		public ImageView isNew;
		
		public ImageView lockImageView;
	}

}
