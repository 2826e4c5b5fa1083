/*
 * Shows a two-level picker: the left wheel lists parent entries from a RelationHelper and the
 * right wheel lists the children of the chosen parent. onCreate reads the arguments: the data
 * keys, the stored code, whether a "secret" checkbox is offered, and tips. onCustomCreateView
 * builds both wheels, wires their listeners, then restores the stored code. Every change goes
 * through notifyDataChangedSave, which hands the page a child code and its name. A negative stored
 * code means the secret box was ticked, and its absolute value is the real code. Question 34 has
 * its own restore path that can fall back to the application's city name or to a fixed code.
 */
package com.talreren.welove.ee.fragment.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreren.sdk.exception.DataDicNotFoundException;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.ScreenUtils;
import com.talreren.sdk.util.StringUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.manager.RelationHelper;
import com.talreren.welove.ui.TitleBar;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 两级联动页面 eg 省 市
 */
public class PickerRelationFragment extends BaseChoiceFragment {
	/**
	 * Never changed, so the right wheel is first filled with the children of the parent at index
	 * 0.
	 */
	private int mCurentSelected = 0;
	private int mSelectedParentIndex;
	private int mSelectedChildIndex;
	private RelationHelper mRelationHelper;
	private ArrayList<String> mRelationParent;
	private ArrayList<String> mRelationChild;
	private TextView mTipsTextView;
	private String mTitle;
	/**
	 * onCreate overwrites both keys with the argument values, and Bundle.getString yields null
	 * when a key is absent.
	 */
	private String mParentKey = "provinceMap";
	private String mChildrenKey = "cityMap";
	/**
	 * Code of the current choice as a decimal string, negative while the secret box is ticked. It
	 * is empty when nothing was chosen.
	 */
	private String mNormalContent = "";
	private String mTips;
	private LinearLayout mSecrecylayout;
	private CheckBox mSecrecy_checkbox;
	private boolean isSecrecyData = false;
	private TextView valueTextview;
	/**
	 * When this is 1, child index 0 stands for the whole parent, so the value label shows the
	 * parent name instead of a child name.
	 */
	private int mIsChildrenContainUnlimited = 0;// 0:不包含 1:包含

	public static PickerRelationFragment create(Bundle bundle) {
		PickerRelationFragment fragmentLogin = new PickerRelationFragment();
		fragmentLogin.setArguments(bundle);
		return fragmentLogin;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments must have been set, as create does; otherwise getArguments() returns null and
		// this line throws.
		Bundle bundle = getArguments();
		mKey = bundle.getString("key");
		mPage = mCallbacks.onGetPage(mKey);
		mCurentPageIndex = mCallbacks.onGetPageIndex(mKey);
		mQuestionID = bundle.getInt("QuestionID");
		mTitle = bundle.getString("pageTitle");
		mParentKey = bundle.getString("parentKey");
		mChildrenKey = bundle.getString("childrenKey");
		mNormalContent = bundle.getString("content");
		// "-1" means no stored value, and clearing it makes the later isEmpty checks skip
		// restoring and saving.
		if ("-1".equals(mNormalContent)) {
			mNormalContent = "";
		}
		isSecrecyData = bundle.getBoolean("secrect");
		if (bundle.containsKey("Tips")) {
			mTips = bundle.getString("Tips");
		}
		if (bundle.containsKey("unlimited")) {
			mIsChildrenContainUnlimited = bundle
					.getInt("unlimited");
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
		mTipsTextView = (TextView) mRootView.findViewById(R.id.textview_tip);
		mTipsTextView.setText(mTips);
		valueTextview = (TextView) mRootView.findViewById(R.id.value_textview);
		ViewStub stub;
		View viewstub;
		// The stub is swapped for the wheel_two layout, and the view returned by inflate is where
		// both wheels are looked up.
		stub = (ViewStub) mRootView.findViewById(R.id.linearlayout);
		stub.setLayoutResource(R.layout.wheel_two);
		viewstub = stub.inflate();
		// If the data dictionary is missing, a toast is shown and the bare root is returned,
		// leaving the wheels and secret box unwired and mRelationHelper null.
		try {
			mRelationHelper = new RelationHelper(mParentKey, mChildrenKey,
					mIsChildrenContainUnlimited);
		} catch (DataDicNotFoundException e) {
			Toast.makeText(TalrerenApplication.getContext(),
					R.string.data_loading_error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			return mRootView;
		}
		mSecrecylayout = (LinearLayout) mRootView
				.findViewById(R.id.secrecylayout);
		mSecrecylayout.setVisibility(isSecrecyData ? View.VISIBLE : View.GONE);
		mSecrecy_checkbox = (CheckBox) mRootView
				.findViewById(R.id.secrecy_checkbox);
		// Toggling the box resaves the absolute code; notifyDataChangedSave adds the minus sign
		// when the box is checked. With no chosen code nothing is saved.
		mSecrecy_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!StringUtils.isEmpty(mNormalContent)) {
							if (mRelationHelper != null) {
								int key_code = Math.abs(Integer
										.valueOf(mNormalContent));
								notifyDataChangedSave(String.valueOf(key_code));
							}
						}
					}
				});

		// The listener is attached first, so checking the box for a negative stored code also
		// fires an immediate save. With no stored code the secret row is hidden.
		if (!StringUtils.isEmpty(mNormalContent)) {
			if (Integer.valueOf(mNormalContent) < 0) {// 保密
				mSecrecy_checkbox.setChecked(true);
			} else {
				mSecrecy_checkbox.setChecked(false);
			}
		} else {
			mSecrecylayout.setVisibility(View.GONE);
		}
		final WheelView wheelRight;
		final WheelView wheelLeft = (WheelView) viewstub.findViewById(R.id.wheelview_left);
		// On screens denser than 1.5, the third setTextType argument is density×3 capped at 7:
		// density 2.0 gives 6 and 3.0 gives 9, capped to 7. Otherwise it is 2×density, so 1.5
		// gives 3.
		float density = ScreenUtils
				.screenDensity(ZAApplicationContext.getContext()) * 3;
		if (density > 7) {
			density = 7;
		}
		if (ScreenUtils.screenDensity(ZAApplicationContext.getContext()) > 1.5) {
			wheelLeft.setTextType(18, R.color.wheel_selected_color,
					Math.round(density));
		} else {
			wheelLeft.setTextType(15, R.color.wheel_selected_color,
					Math.round(2 * ScreenUtils.screenDensity(ZAApplicationContext.getContext())));
		}
		wheelRight = (WheelView) viewstub.findViewById(R.id.wheelview_right);
		if (ScreenUtils.screenDensity(ZAApplicationContext.getContext()) > 1.5) {
			wheelRight.setTextType(18, R.color.wheel_selected_color,
					Math.round(density));
		} else {
			wheelRight.setTextType(15, R.color.wheel_selected_color,
					Math.round(2 * ScreenUtils.screenDensity(ZAApplicationContext.getContext())));
		}
		mRelationParent = mRelationHelper.getParentNames();
		wheelLeft.setViewAdapter(new DataStringAdapter(mContext,
				mRelationParent));

		int workState = mRelationHelper.getParentCodes().get(mCurentSelected);
		mRelationChild = mRelationHelper.getChildByParentCode(workState).names;
		// 无下级数据时，以上级名称作为唯一的下级项
		if (mRelationChild == null) {
			mRelationChild = new ArrayList<String>();
			mRelationChild.add(mRelationHelper.getParentNames().get(
					mCurentSelected));
		}
		wheelRight.setViewAdapter(new DataStringAdapter(mContext,
				mRelationChild));
		// The right wheel stays disabled until the left wheel first changes.
		wheelRight.setEnabled(false);
		wheelLeft.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A parent change reloads the children, resets the right wheel to 0 and saves the
				// first child's code as the default. The label shows the parent name in unlimited
				// mode and the first child name otherwise.
				mSelectedParentIndex = wheel.getCurrentItem();
				if (mSelectedParentIndex < 0) {
					wheelRight.setEnabled(false);
				} else {
					wheelRight.setEnabled(true);
					wheelRight.setVisibility(View.VISIBLE);
					mRelationChild = mRelationHelper
							.getChildNamesByParentCode(mRelationHelper
									.getParentCodes().get(mSelectedParentIndex));
					wheelRight.setViewAdapter(new DataStringAdapter(mContext,
							mRelationChild));
					wheelRight.setCurrentItem(0);
					mPage.notifyDataChanged();
					// 选择一级后，默认取二级的第一个值
					mNormalContent = String
							.valueOf(mRelationHelper
									.getChildCodesByParentCode(
											mRelationHelper.getParentCodes()
													.get(mSelectedParentIndex))
									.get(0));
					notifyDataChangedSave(mNormalContent);
					if (mIsChildrenContainUnlimited == 1) {
						valueTextview.setText(mRelationParent.get(mSelectedParentIndex));
					} else {
						valueTextview.setText(mRelationChild.get(0));
					}
				}
			}
		});

		wheelRight.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Child index 0 in unlimited mode shows the parent name. The parent index is
				// re-read from the left wheel, so the saved code is
				// childCodes(parentCodes[left])[right].
				mSelectedChildIndex = wheel.getCurrentItem();
				if (mSelectedChildIndex >= 0) {
						if (mIsChildrenContainUnlimited == 1) {
							if (mSelectedChildIndex == 0) {
								valueTextview.setText(mRelationParent.get(mSelectedParentIndex));
							}else {
								valueTextview.setText(mRelationChild.get(mSelectedChildIndex));
							}
						}else {
							valueTextview.setText(mRelationChild.get(mSelectedChildIndex));
						}
					mSelectedParentIndex = wheelLeft.getCurrentItem();
					mPage.notifyDataChanged();
					mNormalContent = String
							.valueOf(mRelationHelper.getChildCodesByParentCode(
									mRelationHelper.getParentCodes().get(
											mSelectedParentIndex)).get(
									mSelectedChildIndex));
					notifyDataChangedSave(mNormalContent);
					mSecrecylayout
							.setVisibility(isSecrecyData ? View.VISIBLE
									: View.GONE);
				}
			}
		});
		// Restore path for question 34, which runs even without a stored code if the application
		// has a city name.
		if (mQuestionID == 34) {
			// 城市名称
			String cityName = TalrerenApplication.mCityName;
			String areaName = "";
			int cityCode = -1;
			int parentCode = 101020000;
			if (!StringUtils.isEmpty(cityName) || !StringUtils.isEmpty(mNormalContent)) {
				// 已有值时，最后两位补零并取绝对值
				if (!StringUtils.isEmpty(mNormalContent)) {
					// The stored code is made positive, then its first seven characters are kept
					// with "00" appended, so it needs at least seven digits: 123456789 becomes
					// 123456700.
					mNormalContent = String.valueOf(Math.abs(Integer
							.valueOf(mNormalContent)));
					mNormalContent = mNormalContent.substring(0, 7) + "00";
				}
				if (!StringUtils.isEmpty(mNormalContent)) {
					// The parent code is the first five digits plus "0000": 123456700 gives
					// 123450000.
					parentCode = Integer
							.valueOf(mNormalContent.substring(0, 5) + "0000");
					areaName = mRelationHelper.getChildNamesByParentCode(
							parentCode).get(
							mRelationHelper.getChildIndex(Integer
									.valueOf(mNormalContent)));
					cityCode = Integer
							.valueOf(mNormalContent);
				} else {
					// The last character of the city name is dropped before lookup by child name,
					// and -1 comes back when no child matches.
					cityName = cityName.substring(0, cityName.length() - 1);
					cityCode = mRelationHelper.getChildCodeByChildName(cityName);
					if (cityCode != -1) {
						parentCode = Integer
								.valueOf(String.valueOf(cityCode).substring(0, 5)
										+ "0000");
					}
				}
				// Fall back to a fixed child code; its parent derives the same way, 101020200
				// giving 101020000.
				if (cityCode == -1) {
					cityCode = 101020200;
					parentCode = Integer
							.valueOf(String.valueOf(cityCode).substring(0, 5)
									+ "0000");
					areaName = mRelationHelper.getChildNamesByParentCode(
							parentCode).get(
							mRelationHelper.getChildIndex(cityCode));
				}
				int currentSelected = mRelationHelper.getParentCodes().indexOf(
						parentCode);
				// The right adapter is set again after the left wheel moves, so the child list
				// matches parentCode whatever the left listener did.
				wheelLeft.setCurrentItem(currentSelected);
				mRelationChild = mRelationHelper
						.getChildNamesByParentCode(parentCode);
				// 该方法设置数据
				wheelRight.setViewAdapter(new DataStringAdapter(mContext,
						mRelationChild));
				int currentAreaSelected = mRelationHelper
						.getChildIndex(cityCode);
				wheelRight.setCurrentItem(currentAreaSelected);
				// The restored code is saved positive, and notifyDataChangedSave reapplies the
				// sign from the checkbox.
				mNormalContent = String.valueOf(cityCode);
				notifyDataChangedSave(mNormalContent);
			}
		} else {
			// 代表非默认值展示
			if (!StringUtils.isEmpty(mNormalContent)) {
				// The parent is found from the absolute child code, then both wheels are
				// positioned on it and the positive code is saved.
				int key_code = Math
						.abs(Integer.valueOf(mNormalContent));
				int parentCode = mRelationHelper
						.getParentCodeByChildCode(key_code);
				int currentSelected = mRelationHelper.getParentCodes().indexOf(
						parentCode);
				wheelLeft.setCurrentItem(currentSelected);
				mRelationChild = mRelationHelper
						.getChildNamesByParentCode(parentCode);
				// 该方法设置数据
				wheelRight.setViewAdapter(new DataStringAdapter(mContext,
						mRelationChild));
				int currentAreaSelected = mRelationHelper
						.getChildIndex(key_code);
				wheelRight.setCurrentItem(currentAreaSelected);
				mNormalContent = String.valueOf(key_code);
				notifyDataChangedSave(String.valueOf(key_code));
			}
		}
		return mRootView;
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
		// A minus sign is added only when the secret option is on and ticked: for question 7 with
		// content "123" and the box checked, "content_7" is "-123".
		if (isSecrecyData) {
			if (mSecrecy_checkbox.isChecked()) {// 如果选中了保密则存储为负数
				bundle.putString("content_" + mQuestionID,
						"-" + content);
			} else {
				bundle.putString("content_" + mQuestionID,
						content);
			}
		} else {
			bundle.putString("content_" + mQuestionID, content);
		}
		int id;
		try {
			// Non-numeric content falls back to code 0 for the name lookup.
			id = Integer.parseInt(content);
		} catch (Exception e) {
			id = 0;
		}
		bundle.putString("value_String" + mQuestionID,
				mRelationHelper.getChildNameByChildCode(id));
		bundle.putInt("QuestionID", mQuestionID);
		mPage.notifyDataChangedSave(mCurentPageIndex, bundle);
	}
}
