/*
 * Shows a single-wheel picker whose labels come from "pageDatas" and whose saved values come from
 * the parallel list "pageDatasValue", matched index by index. Wheel changes store the value and
 * save it through notifyDataChangedSave, which also passes the label at mCurentSelected. A Handler
 * updates the value label from the index carried in message arg1. A negative stored value means
 * the secret box was ticked; the wheel is positioned on its absolute value.
 */
package com.talreren.welove.ee.fragment.profile;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.ScreenUtils;
import com.talreren.sdk.util.StringUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ui.TitleBar;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class PickerSingleFragment extends
		BaseChoiceFragment {
	private String mTitle;
	private ArrayList<String> mArrays;
	private ArrayList<Integer> mArraysValue;
	private Handler mHandler;
	private TextView mTipsTextView;
	private String mTips;
	// 保密
	private LinearLayout mSecrecylayout;
	private CheckBox mSecrecy_checkbox;
	private boolean isSecrecyData = false;
	private TextView valueTextview;
	private int mCurentSelected = 0;
	/**
	 * -1 means no value chosen yet, and the checkbox listener saves nothing then.
	 */
	private int mCurentSelectedValue = -1;
	private TextView unit_textview;
	private String mUnit = "";
	/**
	 * Stored value from the arguments, negative when it was saved as secret.
	 */
	private String mNormalContent = "";// 默认值

	public static PickerSingleFragment create(Bundle bundle) {
		PickerSingleFragment fragment = new PickerSingleFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		mKey = bundle.getString("key");
		mPage = mCallbacks.onGetPage(mKey);
		mCurentPageIndex = mCallbacks.onGetPageIndex(mKey);
		mTitle = bundle.getString("pageTitle");
		mQuestionID = bundle.getInt("QuestionID");
		// Unchecked casts: the label list and the value list must have the same order, since one
		// wheel index reads both.
		mArrays = (ArrayList<String>) bundle
				.getSerializable("pageDatas");
		mArraysValue = (ArrayList<Integer>) bundle
				.getSerializable("pageDatasValue");
		mNormalContent = bundle.getString("content");
		isSecrecyData = bundle.getBoolean("secrect");
		if (bundle.containsKey("Tips")) {
			mTips = bundle.getString("Tips");
		}
		if (bundle.containsKey("unit")) {
			mUnit = bundle.getString("unit");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDebouncedClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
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
		unit_textview = (TextView) mRootView.findViewById(R.id.unit_textview);
		unit_textview.setText(mUnit);
		mTipsTextView = (TextView) mRootView.findViewById(R.id.textview_tip);
		mTipsTextView.setText(mTips);
		ViewStub stub = (ViewStub) mRootView.findViewById(R.id.linearlayout);
		stub.setLayoutResource(R.layout.wheel_one);
		View viewstub = stub.inflate();
		// 保密
		mSecrecylayout = (LinearLayout) mRootView
				.findViewById(R.id.secrecylayout);
		mSecrecylayout.setVisibility(isSecrecyData ? View.VISIBLE : View.GONE);
		mSecrecy_checkbox = (CheckBox) mRootView
				.findViewById(R.id.secrecy_checkbox);
		mSecrecy_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Toggling the box resaves the current value, and notifyDataChangedSave
						// adds or omits the minus sign from the box state.
						if (mCurentSelectedValue != -1) {
							notifyDataChangedSave(String
									.valueOf(mCurentSelectedValue));
						}
					}
				});

		// The listener is attached first, so checking the box for a negative stored value fires a
		// save. With no stored value the secret row is hidden.
		if (!StringUtils.isEmpty(mNormalContent)) {
			if (Integer.valueOf(mNormalContent) < 0) {// 保密
				mSecrecy_checkbox.setChecked(true);
			} else {
				mSecrecy_checkbox.setChecked(false);
			}
		} else {
			mSecrecylayout.setVisibility(View.GONE);
		}
		WheelView wheelview = (WheelView) viewstub
				.findViewById(R.id.wheelview);
		// On screens denser than 1.5, the third argument is density×3 capped at 7: density 2.0
		// gives 6 and 3.0 gives 7. Otherwise it is 2×density.
		if (ScreenUtils.screenDensity(ZAApplicationContext.getContext()) > 1.5) {
			float density = ScreenUtils
					.screenDensity(ZAApplicationContext.getContext()) * 3;
			if (density > 7) {
				density = 7;
			}
			wheelview.setTextType(18, R.color.wheel_selected_color,
					Math.round(density));
		} else {
			wheelview.setTextType(15, R.color.wheel_selected_color,
					Math.round(2 * ScreenUtils.screenDensity(ZAApplicationContext.getContext())));
		}
		wheelview.setViewAdapter(new DataStringAdapter(mContext, mArrays));
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// mCurentSelected must be set before notifyDataChangedSave, which reads the label
				// at this index. The value is also written into page data under
				// "item_selected_right".
				mCurentSelected = wheel.getCurrentItem();
				if (mCurentSelected >= 0) {
					mCurentSelectedValue = mArraysValue.get(mCurentSelected);
					sendMessage();
					mPage.getData().putInt("item_selected_right",
							mCurentSelectedValue);
					mPage.notifyDataChanged();
					notifyDataChangedSave(String.valueOf(mCurentSelectedValue));
					mSecrecylayout
							.setVisibility(isSecrecyData ? View.VISIBLE
									: View.GONE);
				}
			}
		};
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				// Starting a scroll already refreshes the label from the wheel's current item.
				mCurentSelected = wheel.getCurrentItem();
				if (mCurentSelected >= 0) {
					sendMessage();
				}
			}

			public void onScrollingFinished(WheelView wheel) {
				if (wheel.getId() == R.id.wheelview_right) {
					mCurentSelected = wheelview.getCurrentItem();
					if (mCurentSelected >= 0) {
						sendMessage();
					}
				}
			}
		};
		wheelview.addChangingListener(wheelListener);
		wheelview.addScrollingListener(scrollListener);
		// Created before the restore below, because sendMessage needs a non-null handler. A
		// no-argument Handler is bound to the looper of the thread that creates it.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				valueTextview
						.setText(mArrays.get(msg.arg1));
				super.handleMessage(msg);
			}
		};
		if (!StringUtils.isEmpty(mNormalContent)) {
			// 保密时存储为负数，查找选项时取绝对值
			mCurentSelected = mArraysValue.indexOf(Math.abs(Integer
					.valueOf(mNormalContent)));
			if (mCurentSelected >= 0) {
				wheelview.setCurrentItem(mCurentSelected);
				mCurentSelectedValue = mArraysValue.get(mCurentSelected);
				sendMessage();
				notifyDataChangedSave(String.valueOf(Math.abs(Integer.valueOf(mNormalContent))));
			} else {
				mCurentSelected = 0;
			}
		}
		return mRootView;
	}

	private void sendMessage() {
		// The label is updated later on the handler's thread, using the index captured at send
		// time.
		Message msg = mHandler.obtainMessage();
		msg.arg1 = mCurentSelected;
		msg.sendToTarget();
	}

	@Override
	protected void initTitleBar(TitleBar titlebar) {

	}

	private class DataStringAdapter extends ArrayWheelAdapter<String> {
		public DataStringAdapter(Context context, ArrayList<String> arrays) {
			super(context, arrays);
		}
	}

	private void notifyDataChangedSave(String content) {
		Bundle bundle = new Bundle();
		if (isSecrecyData) {
			if (mSecrecy_checkbox.isChecked()) {// 如果选中了保密则存储为负数
				bundle.putString("content_" + mQuestionID, "-"
						+ content);
			} else {
				bundle.putString("content_" + mQuestionID,
						content);
			}
		} else {
			bundle.putString("content_" + mQuestionID, content);
		}
		// The label stored with the value is taken at mCurentSelected, so that index must already
		// point at the item being saved.
		bundle.putString("value_String" + mQuestionID,
				mArrays.get(mCurentSelected));
		bundle.putInt("QuestionID", mQuestionID);
		mPage.notifyDataChangedSave(mCurentPageIndex, bundle);
	}
}
