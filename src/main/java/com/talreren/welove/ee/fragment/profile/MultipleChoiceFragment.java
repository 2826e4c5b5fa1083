/*
 * Presents a multiple-choice question whose options are laid out in a WLTableCheckBoxView, limited
 * to the question's maximum number of choices. onCreate turns the stored comma-separated option
 * orders into a list of selected orders and a map from each order to its option text, and the view
 * receives that list once it has been laid out. Each toggle reported through onSeclected updates
 * both structures and sends the Page the joined orders, the joined texts, the selection count and
 * the required minimum.
 */
package com.talreren.welove.ee.fragment.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.talreren.sdk.util.StringUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.entity.ChoiceOptions;
import com.talreren.welove.ee.entity.MultipleChoiceQuestionDetail;
import com.talreren.welove.ee.widget.WLTableCheckBoxView;
import com.talreren.welove.ui.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多选类问题
 */
public class MultipleChoiceFragment extends BaseChoiceFragment implements WLTableCheckBoxView.OnSelectedListener {
	private static final String MSPLIT = ",";
	private TextView titleTextview;
	private MultipleChoiceQuestionDetail mArrays;
	private TextView valueTextview;
	private WLTableCheckBoxView mTableCheckBoxView;
	private String mNormalContent = null;
	private List<Integer> mSelecteds = null;
	private Map<Integer,String> mSelectedsValue = null;
	private int mMinChoices = 0;
	private int mMaxChoices = 0;
	public static MultipleChoiceFragment create(Bundle arguments) {
		MultipleChoiceFragment fragment = new MultipleChoiceFragment();
		fragment.setArguments(arguments);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		mKey = args.getString("key");
		mPage = mCallbacks.onGetPage(mKey);
		mCurentPageIndex = mCallbacks.onGetPageIndex(mKey);
		mArrays = (MultipleChoiceQuestionDetail) args.getSerializable("pageDatas");
		mNormalContent = args.getString("content");
		mMaxChoices = mArrays.maxChoice;//多选的最大多少
		mMinChoices = mArrays.minChoice;
		mQuestionID = args.getInt("QuestionID");
		mSelecteds = new ArrayList<Integer>();
		mSelectedsValue = new HashMap<Integer,String>(); 
		// Content "2,5" yields orders 2 and 5, each paired with the text of the option whose
		// orders field matches; empty pieces, as in "2,,5", are skipped.
		if(!StringUtils.isEmpty(mNormalContent)){
			String[] selecteds = mNormalContent.split(MSPLIT);
			if(null != selecteds && selecteds.length > 0){
				for (String s : selecteds) {
					if(!StringUtils.isEmpty(s)){
						mSelecteds.add(Integer.valueOf(s));
						for(ChoiceOptions co : mArrays.options){
							if(co.orders == Integer.valueOf(s)){
								mSelectedsValue.put(Integer.valueOf(s),co.options);
							}
						}
					}
				}
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCustomCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_wltexttdball, container, false);
		mTableCheckBoxView = (WLTableCheckBoxView) mRootView.findViewById(R.id.circleTextView);
		valueTextview = (TextView) mRootView.findViewById(R.id.value_textview);
		// The text from the full-width parenthesis on, plus the character before it, is dropped:
		// "Hobbies （pick 3）" shows as "Hobbies".
		valueTextview.setText(mArrays.content.contains("（") ? mArrays.content.substring(0, mArrays.content.indexOf("（") - 1) : mArrays.content);
		titleTextview = (TextView) mRootView.findViewById(R.id.title_textview);
		titleTextview.setText(String.format(getString(R.string.multiple_choice_num), mMaxChoices));
		// setInit waits for the first layout pass, and the listener removes itself before calling
		// it so the options are set up only once.
		ViewTreeObserver vtObserver = mTableCheckBoxView.getViewTreeObserver();
		vtObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				mTableCheckBoxView.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				mTableCheckBoxView.setInit(mArrays.options,mSelecteds,mMaxChoices,MultipleChoiceFragment.this);
			}
		});
		
		return mRootView;
	}
	
	@Override
	protected void initTitleBar(TitleBar tb){
		
	}
	
	
	private void notifyDataChangedSave(String content,int minChoices,int selectChoices,String valueString){
		Bundle bundle = new Bundle();
		bundle.putString("content_"+mQuestionID, content);
		bundle.putInt("QuestionID", mQuestionID);
		bundle.putInt("minChoices", minChoices);
		bundle.putInt("selectChoices", selectChoices);
		bundle.putString("value_String"+mQuestionID, valueString);
		mPage.notifyDataChangedSave(mCurentPageIndex, bundle);
	}


	@Override
	public void onSeclected(int order, String value, boolean isSelected) {
		if(isSelected){
			// Selecting an order twice, or clearing one that is not selected, leaves the list and
			// map unchanged.
			if(!mSelecteds.contains(order)){
				mSelecteds.add(order);
				mSelectedsValue.put(order, value);
			}
		}else{
			if(mSelecteds.contains(order)){
				mSelecteds.remove((Integer)order);
				mSelectedsValue.remove((Integer)order);
			}
		}
		
		String ids_value = "",value_string = "";
		// Strings are built newest selection first: selecting 2, then 5, then 3 gives "3,5,2" with
		// the matching texts in the same order; with nothing selected both strings are empty.
		for (int i = mSelecteds.size() - 1; i >= 0; i--) {
			if (i > 0) {
				ids_value += String.valueOf(mSelecteds.get(i)) + MSPLIT;
				value_string += mSelectedsValue.get(mSelecteds.get(i)) + MSPLIT;
			} else {
				ids_value += mSelecteds.get(i);
				value_string += mSelectedsValue.get(mSelecteds.get(i));
			}
		}
		// minChoices and the current count travel with the answer, and this fragment itself does
		// not enforce the minimum.
		notifyDataChangedSave(ids_value,mMinChoices,mSelecteds.size(),value_string);
	}
}
