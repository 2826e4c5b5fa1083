/*
 * Presents a single-answer scale question as a LevelWidget of LevelCount steps, labelled at both
 * ends and also in the middle when there are seven steps. The arguments supply the stored answer,
 * the labels and the title, and a stored 1-based level preselects the matching 0-based widget
 * item. A picked level is either refused by the host activity's dialog check, which clears the
 * choice, or saved to the Page as a 1-based string, after which the Handler moves the page forward
 * 250 ms later.
 */
package com.talreren.welove.ee.fragment.profile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.talreren.sdk.util.StringUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.register.ImproveProfileActivity;
import com.talreren.welove.ee.widget.LevelWidget;
import com.talreren.welove.ui.TitleBar;

public class LevelChoiceFragment extends BaseChoiceFragment implements LevelWidget.OnLevelSelectedListener{
	/**
	 * Delay in milliseconds between saving a level and moving to the next page.
	 */
	private static final int STOPTIME = 250;
	private LevelWidget mLevelWidget;
	private int mLevelCount = 6;
	private TextView mIndifferent_tv;//中间一个选项
	private String mNormalContent = "";//已经填写过的内容
	private String mTitle;
	private String mHint;
	private TextView valueTextview;
	private Handler mHandler;
	private String mLevelString1 = "";
	private String mLevelString2 = "";
	private String mLevelString3 = "";
	private TextView mLeftTextView;
	private TextView mRightTextView;
	public static LevelChoiceFragment create(Bundle arguments) {
		LevelChoiceFragment fragment = new LevelChoiceFragment();
		fragment.setArguments(arguments);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		mKey = args.getString("key");
		mPage = mCallbacks.onGetPage(mKey);
		mCurentPageIndex = mCallbacks.onGetPageIndex(mKey);
		mQuestionID = args.getInt("QuestionID");
		mNormalContent = args.getString("content");
		mTitle = args.getString("pageTitle");
		mLevelCount = args.getInt("LevelCount");
		mHint = args.getString("titleNormals");
		mLevelString1 = args.getString("LevelString1");
		mLevelString2 = args.getString("LevelString2");
		// LevelString3 is optional and is shown only with seven levels; without it the field stays
		// empty.
		if(args.containsKey("LevelString3")){
			mLevelString3 = args.getString("LevelString3");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCustomCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_yesorno, container, false);
		TextView titleTextview = (TextView) mRootView.findViewById(R.id.title_textview);
		titleTextview.setText(mHint);
		valueTextview = (TextView) mRootView.findViewById(R.id.value_textview);
		valueTextview.setText(mTitle);
		ViewStub viewStub= (ViewStub) mRootView.findViewById(R.id.linearlayout); 
		viewStub.setLayoutResource(R.layout.level);  
		View viewstub  = viewStub.inflate();
		mLevelWidget = (LevelWidget) viewstub.findViewById(R.id.level);
		mLevelWidget.setOnClickListener(this);
		mLevelWidget.setOnLevelSelectedListener(this);
		mLevelWidget.setLevelCount(mLevelCount);
		if(!StringUtils.isEmpty(mNormalContent)){
			// Stored answers are 1-based and widget items 0-based, so content "3" selects item 2;
			// the content must parse as an integer.
			mLevelWidget.setSelectedItem(Integer.valueOf(mNormalContent) - 1);
		}
		
		mIndifferent_tv = (TextView) viewstub.findViewById(R.id.textview);
		mLeftTextView = (TextView) viewstub.findViewById(R.id.textview01);
		mRightTextView = (TextView) viewstub.findViewById(R.id.textview02);
		// With seven levels the left, middle and right labels are LevelString1 to LevelString3;
		// otherwise LevelString2 labels the right end.
		if(mLevelCount == 7){
			mLeftTextView.setText(mLevelString1);
			mRightTextView.setText(mLevelString3);
			mIndifferent_tv.setText(mLevelString2);
			mIndifferent_tv.setVisibility(View.VISIBLE);
		}else{
			mIndifferent_tv.setVisibility(View.GONE);
			mLeftTextView.setText(mLevelString1);
			mRightTextView.setText(mLevelString2);
		}
		// Runs STOPTIME after a saved choice: it enables the widget again, turns the right button
		// back on and moves the page forward.
		mHandler = new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				mLevelWidget.setEnabled(true);
				Bundle bundle = new Bundle();
				bundle.putBoolean("rightButton", true);
				mPage.notifyPageAction(bundle);
				mPage.notifyPageChanged(true);
				super.handleMessage(msg);
			}
		};
		return mRootView;
	}

	/**
	 * 需要弹出提示时取消选择，否则保存并延迟翻页
	 */
	@Override
	public void onLevelSelected(int selectedItem) {
		// The widget stays disabled until the choice is refused or the delayed page change runs;
		// the host activity must be an ImproveProfileActivity or this cast fails.
		mLevelWidget.setEnabled(false);
		ImproveProfileActivity imp = (ImproveProfileActivity) getActivity();
		if(imp.showDialogTip(selectedItem + 1)){
			mLevelWidget.setSelectedItem(-1);
			mLevelWidget.setEnabled(true);
		}else{
			// Item 2 is saved as "3", and the right button stays off until the Handler fires.
			notifyDataChangedSave((selectedItem+1)+"");
			Bundle bundle = new Bundle();
			bundle.putBoolean("rightButton", false);
			mPage.notifyPageAction(bundle);
			mHandler.sendEmptyMessageDelayed(0, STOPTIME);
		}
		
	}

	@Override
	protected void initTitleBar(TitleBar tb) {
		
	}
	
	private void notifyDataChangedSave(String content){
		Bundle data = new Bundle();
		data.putString("content_" + mQuestionID, content);
		data.putInt("QuestionID", mQuestionID);
		mPage.notifyDataChangedSave(mCurentPageIndex, data);
	}
}
