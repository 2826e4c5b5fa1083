/*
 * Birthday picker page inside the profile question flow. onCreate reads the arguments and looks up
 * its page object through mCallbacks before calling super.onCreate. onCustomCreateView builds the
 * year, month and day wheels and starts them on a valid saved answer or on a default. Each wheel
 * change updates the three fields, refits the day wheel, refreshes the label through a handler and
 * writes the date both into the page's data and into a save bundle.
 */
package com.talreren.welove.ee.fragment.profile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreren.sdk.util.StringUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ui.TitleBar;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Date page (birthday): year, month and day wheels. The answer is saved as yyyyMMdd, the form the
 * hosts parse, e.g. "19900315".
 */
public class PickerDateFragment extends BaseChoiceFragment {
	private String mTitle;
	private String mTips;
	private String mNormalContent = "";
	private TextView valueTextview;
	private TextView mTipsTextView;
	private Handler mHandler;
	private WheelView mYearView, mMonthView, mDayView;
	/**
	 * The year wheel covers the current year minus 100 up to the current year.
	 */
	private int mMinYear;
	/**
	 * The chosen date as calendar numbers: month is 1 to 12, not Calendar's 0-based month.
	 */
	private int mCurentYear, mCurentMonth, mCurentDay;

	public static PickerDateFragment create(Bundle bundle) {
		PickerDateFragment fragment = new PickerDateFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// The key by which the callbacks return this page's object and index.
		mKey = bundle.getString("key");
		mPage = mCallbacks.onGetPage(mKey);
		mCurentPageIndex = mCallbacks.onGetPageIndex(mKey);
		mTitle = bundle.getString("pageTitle");
		mQuestionID = bundle.getInt("QuestionID");
		mNormalContent = bundle.getString("content");
		if (bundle.containsKey("Tips")) {
			mTips = bundle.getString("Tips");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDebouncedClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// The OK button only reports the page as changed; the date itself was already stored
			// by the wheel listener.
			mPage.notifyPageChanged(true);
			break;
		}
	}

	@Override
	public View onCustomCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_pickerdate, container,
				false);
		TextView title = (TextView) mRootView.findViewById(R.id.title_textview);
		title.setText(mTitle);
		valueTextview = (TextView) mRootView.findViewById(R.id.value_textview);
		mTipsTextView = (TextView) mRootView.findViewById(R.id.textview_tip);
		mTipsTextView.setText(mTips);
		// A birthday is no secret here.
		((LinearLayout) mRootView.findViewById(R.id.secrecylayout)).setVisibility(View.GONE);
		ViewStub stub = (ViewStub) mRootView.findViewById(R.id.linearlayout);
		stub.setLayoutResource(R.layout.wheel_date);
		View viewstub = stub.inflate();
		mYearView = (WheelView) viewstub.findViewById(R.id.year);
		mMonthView = (WheelView) viewstub.findViewById(R.id.month);
		mDayView = (WheelView) viewstub.findViewById(R.id.day);

		Calendar calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR);
		// The year wheel's item 0 is this minimum year, so a year's item index is year − mMinYear.
		mMinYear = curYear - 100;
		// Without an answer the wheels start on 1 January, 25 years back; nothing is saved until
		// a wheel is turned.
		mCurentYear = curYear - 25;
		mCurentMonth = 1;
		mCurentDay = 1;
		boolean hasContent = false;
		// Fields are cut at fixed places: characters 0–3 are the year, 4–5 the month, 6–7 the day.
		// A non-numeric part throws NumberFormatException, which is caught, and the defaults stay.
		if (!StringUtils.isEmpty(mNormalContent) && mNormalContent.length() == 8) {
			try {
				int year = Integer.valueOf(mNormalContent.substring(0, 4));
				int month = Integer.valueOf(mNormalContent.substring(4, 6));
				int day = Integer.valueOf(mNormalContent.substring(6, 8));
				// The day is checked only against 31; a day too large for its month, such as 31 in
				// February, is reduced by updateDays below.
				if (year >= mMinYear && year <= curYear && month >= 1 && month <= 12 && day >= 1 && day <= 31) {
					mCurentYear = year;
					mCurentMonth = month;
					mCurentDay = day;
					hasContent = true;
				}
			} catch (NumberFormatException e) {
			}
		}

		String[] months = getResources().getStringArray(R.array.month);
		mYearView.setTextType(15, R.color.wheel_selected_color, 9);
		mYearView.setViewAdapter(new NumericWheelAdapter(mContext, mMinYear, curYear));
		// E.g. with a minimum year 100 below the current one, a year 60 back is item 40.
		mYearView.setCurrentItem(mCurentYear - mMinYear);
		mMonthView.setTextType(15, R.color.wheel_selected_color, 9);
		mMonthView.setViewAdapter(new ArrayWheelAdapter<String>(mContext, months));
		// The months array is 0-based, so month 1 is item 0.
		mMonthView.setCurrentItem(mCurentMonth - 1);
		mDayView.setTextType(15, R.color.wheel_selected_color, 9);
		// Must run after the year and month are set, because it sizes the day wheel from them and
		// may lower mCurentDay.
		updateDays();

		// The label is set through the handler, as on the sibling pickers.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				valueTextview.setText(getDateString());
				super.handleMessage(msg);
			}
		};

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel.getId() == R.id.year) {
					mCurentYear = mMinYear + wheel.getCurrentItem();
					// The year matters for February: day 29 becomes 28 when the new year is not a
					// leap year.
					updateDays();
				} else if (wheel.getId() == R.id.month) {
					mCurentMonth = wheel.getCurrentItem() + 1;
					updateDays();
				} else {
					mCurentDay = wheel.getCurrentItem() + 1;
				}
				// The label refresh is queued and runs after this callback returns, using the
				// fields as updated here.
				mHandler.sendEmptyMessage(0);
				mPage.getData().putInt(BIRTHDAY_YEAR, mCurentYear);
				mPage.getData().putInt(BIRTHDAY_MONTH, mCurentMonth);
				mPage.getData().putInt(BIRTHDAY_DAY, mCurentDay);
				mPage.notifyDataChanged();
				notifyDataChangedSave();
			}
		};
		mYearView.addChangingListener(listener);
		mMonthView.addChangingListener(listener);
		mDayView.addChangingListener(listener);

		// Only a valid saved answer is shown and re-saved at once; otherwise the label stays empty
		// until a wheel is turned.
		if (hasContent) {
			mHandler.sendEmptyMessage(0);
			notifyDataChangedSave();
		}
		return mRootView;
	}

	/**
	 * Fits the day wheel to the chosen month and year (leap years counted) and keeps the chosen
	 * day within it: 31 becomes 30 in April.
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear() drops the current time of day, and day 1 keeps set() from rolling over; a day of
		// 31 with February would move the calendar into March.
		calendar.set(mCurentYear, mCurentMonth - 1, 1);
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// E.g. day 31 with April gives maxDays 30, so the day becomes 30.
		mCurentDay = Math.min(maxDays, mCurentDay);
		mDayView.setViewAdapter(new NumericWheelAdapter(mContext, 1, maxDays));
		mDayView.setCurrentItem(mCurentDay - 1);
	}

	private String getDateString() {
		return String.format("%04d-%02d-%02d", mCurentYear, mCurentMonth, mCurentDay);
	}

	@Override
	protected void initTitleBar(TitleBar titlebar) {
	}

	private void notifyDataChangedSave() {
		Bundle bundle = new Bundle();
		// Zero-padded to eight digits: month 3 and day 5 become "0305" after the four-digit year.
		bundle.putString("content_" + mQuestionID, String.format("%04d%02d%02d", mCurentYear, mCurentMonth, mCurentDay));
		// The displayed form with dashes, the same text as the label.
		bundle.putString("value_String" + mQuestionID, getDateString());
		bundle.putInt("QuestionID", mQuestionID);
		mPage.notifyDataChangedSave(mCurentPageIndex, bundle);
	}
}
