/*
 * Shows a full-screen date picker with three wrapping wheels for year, month and day, and passes
 * the picked date back through a DialogTools_Expand callback. The year and month wheels share one
 * change listener that calls updateDays, which rebuilds the day wheel for the picked month's
 * length and stores the picked year and month. The day wheel's own listener stores only the day.
 * The three picked values live in mCurentYear, mCurentMonth and mCurentDay, which onClick reads on
 * submit and passes on only if isAdult accepts them. The window is dismissed on submit whether or
 * not the date was accepted.
 */
package com.talreren.welove.ee.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talreren.sdk.util.ToastUtils;
import com.talreren.sdk.widget.dialog.DialogTools_Expand;
import com.talreren.welove.ee.R;

import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class PopupDateWindow extends PopupWindow implements View.OnClickListener{
	
	private View mWindow;
	private DialogTools_Expand<Integer> mExpand;
	private Button mSubmit_btn;
	private Context mContext;
	/**
	 * Picked date: year as a full number, month 1 to 12, day 1 to 31. mCurentDay is the last day
	 * chosen on the day wheel and is not lowered when a shorter month is shown.
	 */
	private int mCurentYear,mCurentMonth,mCurentDay;
	
	public PopupDateWindow(Context context,DialogTools_Expand<Integer> dialog,int curentYear,int currentMonth,int currentDay) {
		super(context);
		setInit(context, dialog, curentYear, currentMonth, currentDay);
	}
	
	private void setInit(final Context context,DialogTools_Expand<Integer> expand,int curentYear,int currentMonth,int currentDay) {
		mCurentYear = curentYear;
		mCurentMonth = currentMonth;
		mCurentDay = currentDay;
		this.mContext = context;
		mExpand = expand;
		mWindow = LayoutInflater.from(context).inflate(R.layout.popupwindow_date_layout, null);
		setFocusable(true);
		setContentView(mWindow);
		ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.null_alpha));
		setBackgroundDrawable(dw);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight( ViewGroup.LayoutParams.MATCH_PARENT);
		setAnimationStyle(android.R.style.Animation_Toast);
		
		//-------init date wheelview
		Calendar calendar = Calendar.getInstance();
		
		final WheelView monthView = (WheelView)mWindow.findViewById(R.id.month);
		// All three wheels wrap around, so scrolling past the last item returns to the first.
		monthView.setCyclic(true);
		
		final WheelView yearView = (WheelView)mWindow.findViewById(R.id.year);
		yearView.setCyclic(true);
		
		final WheelView dayView = (WheelView)mWindow.findViewById(R.id.day);
		dayView.setCyclic(true);
		
		mSubmit_btn = (Button)mWindow.findViewById(R.id.submit_btn);
		mSubmit_btn.setOnClickListener(this);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(yearView, monthView, dayView);
			}
		};
		
		
		OnWheelChangedListener daylistener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDay(dayView);
			}
		};
		
		
		String months[] = context.getResources().getStringArray(R.array.month);
		monthView.setTextType(15, R.color.wheel_selected_color, 9);
		// Month items come from the R.array.month strings, and index 0 is month 1, so the incoming
		// 1-based month is shifted down by one.
		monthView.setViewAdapter(new DateArrayAdapter(context, months ,currentMonth-1));
		monthView.setVisibleItems(6);
		monthView.setCurrentItem(currentMonth-1);
		monthView.addChangingListener(listener);
		
		
		int curYear = calendar.get(Calendar.YEAR);
		// The year wheel covers 101 years: if the current year is Y, index 0 is Y-100 and index
		// 100 is Y, and the incoming year becomes index curentYear-minCurYear. updateDays turns
		// the index back into a year with the same Y-100 base.
		int minCurYear = curYear - 100;
		yearView.setTextType(15, R.color.wheel_selected_color, 9);
		yearView.setViewAdapter(new DateNumericAdapter(context,minCurYear, curYear, curentYear-minCurYear));
		yearView.setVisibleItems(6);
		yearView.setCurrentItem(curentYear-minCurYear);
		yearView.addChangingListener(listener);
		
		// The day wheel gets its adapter and selection only from updateDays, so this call must
		// come before the day wheel is used. Its listener is added afterwards, so this first fill
		// does not trigger it.
		updateDays(yearView, monthView, dayView);
		dayView.setTextType(15, R.color.wheel_selected_color, 9);
		dayView.setVisibleItems(6);
		dayView.addChangingListener(daylistener);
	}
	
	/**
	 * Updates day wheel. Sets max days according to selected month and year 
	 *
	 * @param month currentMonth wiew.
	 * @param day wiew.
	 */
	void updateDays(WheelView year, WheelView month, WheelView day) {
		// The month is set to January and then added rather than set directly. Calendar.add keeps
		// the day inside the new month. Setting the month while today's day is, say, 31 would roll
		// a February date over into March and give the wrong month length.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 100 + year.getCurrentItem());
		calendar.set(Calendar.MONTH, 0);
		calendar.add(Calendar.MONTH, month.getCurrentItem());
		
		// Length of the picked month, leap years included: 29 for February in a leap year, 28
		// otherwise.
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		// Keeps the selection inside the month. A stored day of 31 shown in a 30-day month selects
		// day 30 (index 29), while mCurentDay itself stays 31.
		int curDay = Math.min(maxDays, mCurentDay);
		day.setViewAdapter(new DateNumericAdapter(mContext, 1, maxDays, curDay - 1));
		day.setCurrentItem(curDay - 1);
		// set date picked
		mCurentYear = calendar.get(Calendar.YEAR);
		mCurentMonth = calendar.get(Calendar.MONTH)+1;
	}
	
	/**
	 * Updates currentDay . 
	 *
	 * @param day wiew.
	 */
	void updateDay(WheelView day) {
			// Wheel index 0 is day 1.
			mCurentDay = day.getCurrentItem()+1;
	}
	
	/**
	 * Numeric wheel whose items are the integers from minValue to maxValue, drawn in gray at text
	 * size 15 with padding 9.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {

		/**
		 * Constructor for daynumeric adapter
		 * 
		 * @param context
		 *            - current context
		 * @param minValue
		 *            - wheel min value
		 * @param maxValue
		 *            - wheel max value
		 * @param defaultItem
		 *            - default item
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int defaultItem) {
			super(context, minValue, maxValue);
			setTextSize(15);
			setTextPadding(9);
			setTextColor(0xffa7a7a7);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
		}
	}
	
	/**
	 * Adapter for string based wheel.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {

		/**
		 * Constructor
		 * 
		 * @param context
		 *            the current context
		 * @param items
		 *            the items
		 * @param current
		 *            the index of current item
		 */
		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.submit_btn:
			Integer[] time = null;
			// The callback gets a three-item array of year, 1-based month and day only when
			// isAdult passes. Otherwise isAdult has already shown an error toast.
			if(isAdult()){
				time = new Integer[]{mCurentYear,mCurentMonth,mCurentDay};
				mExpand.result(time);
			}
			dismiss();
			break;
		}	
	}
	
	private boolean isAdult(){
		boolean right = false;
		Date d = new Date();
		// The limit year is the current year minus 18, since Date.getYear counts from 1900. Any
		// later birth year is refused.
		if(mCurentYear>(d.getYear()+1900-18)){
			ToastUtils.ErrorToast(mContext, R.string.birthday_error, 0);
		}else if(mCurentYear==(d.getYear()+1900-18) && mCurentMonth>d.getMonth()){
			ToastUtils.ErrorToast(mContext, R.string.birthday_error, 0);
		}else{
			right = true;
		}
		return right;
	}
}
