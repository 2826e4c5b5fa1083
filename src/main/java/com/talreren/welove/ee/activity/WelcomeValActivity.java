/*
 * First-run guide that pages through four full-screen images in a ViewPager, with a row of dot
 * indicators below it. GuidePageAdapter serves the four prebuilt views from pageViews.
 * GuidePageChangeListener highlights the selected page's dot and shows the button only on the last
 * page. Both that button and the back key pass the application's current account to
 * TalrerenApplication.gotoActivitity with empty callbacks.
 */
package com.talreren.welove.ee.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.register.IRegisterCallback;
import com.talreren.welove.ee.app.TalrerenApplication;

import java.util.ArrayList;

public class WelcomeValActivity extends WLActivity {

	private ViewPager mGuidePager; // 引导页面切换

	/**
	 * The four inflated guide pages; the adapter's count and the number of dots both come from its
	 * size.
	 */
	private ArrayList<View> pageViews;

	private ImageView imageView;

	/**
	 * One dot per page, indexed like pageViews.
	 */
	private ImageView[] imageViews;

	private ViewGroup group;

	/**
	 * One button for all pages; it starts hidden and is shown only while the last page is
	 * selected.
	 */
	private Button localButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		initViews();
	}

	protected void initViews() {

		mGuidePager = (ViewPager) findViewById(R.id.guideVP);
		group = (ViewGroup) findViewById(R.id.viewGroup);

		LayoutInflater inflater = getLayoutInflater();

		pageViews = new ArrayList<View>();

		// Every page inflates the same item layout and only its background drawable differs;
		// inflating with a null parent leaves its layout params to the ViewPager.
		View view1 = inflater.inflate(R.layout.guide_item_layout, null);
		((ImageView) view1.findViewById(R.id.guidebackground))
				.setImageResource(R.drawable.welcome_1);

		View view2 = inflater.inflate(R.layout.guide_item_layout, null);
		((ImageView) view2.findViewById(R.id.guidebackground))
				.setImageResource(R.drawable.welcome_2);
		View view3 = inflater.inflate(R.layout.guide_item_layout, null);
		((ImageView) view3.findViewById(R.id.guidebackground))
				.setImageResource(R.drawable.welcome_3);
		View view4 = inflater.inflate(R.layout.guide_item_layout, null);
		((ImageView) view4.findViewById(R.id.guidebackground))
				.setImageResource(R.drawable.welcome_4);
		pageViews.add(view1);
		pageViews.add(view2);
		pageViews.add(view3);
		pageViews.add(view4);
		
		mGuidePager.setAdapter(new GuidePageAdapter());
		mGuidePager.setOnPageChangeListener(new GuidePageChangeListener());

		// Builds one 25x25 px dot per page with a 14 px right margin; dot 0 starts highlighted
		// because the pager opens on page 0.
		imageViews = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(25, 25);
			mParams.setMargins(0, 0, 14, 0);
			imageView.setLayoutParams(mParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setImageResource(R.drawable.welcome_current_dot);
			} else {
				imageViews[i].setImageResource(R.drawable.welcome_dot);
			}
			localButton = (Button) findViewById(R.id.loginBtn);
			
			localButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TalrerenApplication.gotoActivitity(WelcomeValActivity.this, TalrerenApplication.getAccount(), new IRegisterCallback() {

						@Override
						public void preExecute() {
						}

						@Override
						public void onResult() {
						}
					});
				}
			});
			setIsShowFloatFeedBack(false);

			// Hidden at start; onPageSelected shows it when the last page is reached.
			localButton.setVisibility(View.INVISIBLE);

			group.addView(imageViews[i]);
			
			
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back leaves the guide the same way the button does, instead of finishing the
			// activity.
			TalrerenApplication.gotoActivitity(WelcomeValActivity.this, TalrerenApplication.getAccount(), new IRegisterCallback() {

				@Override
				public void preExecute() {
				}

				@Override
				public void onResult() {
				}
			});
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			View view = (View) object;
			((ViewPager) container).removeView(view);
		}

		/**
		 * Pages are reused from pageViews rather than inflated again; destroyItem removes them
		 * from the pager, so they can be added back when scrolled to again.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

	}

	/** 接受翻页事件 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < imageViews.length; i++) {
				// Each pass marks the selected dot and resets every other index, so only the dot
				// at position stays highlighted.
				imageViews[position].setImageResource(R.drawable.welcome_current_dot);
				if (position != i) {
					imageViews[i]
							.setImageResource(R.drawable.welcome_dot);
				}
			}
			/* 非最后一页时隐藏按钮 */
			if (position < imageViews.length - 1) {
				// With four pages, positions 0 to 2 hide the button and position 3 shows it.
				localButton.setVisibility(View.INVISIBLE);
			}else {
				localButton.setVisibility(View.VISIBLE);
			}
		}

	}

}
