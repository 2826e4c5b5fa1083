/*
 * Fragment that asks a yes-or-no question and saves the answer to its wizard page. Arguments
 * supply the key, question id, any earlier answer and the texts, and an earlier answer pre-checks
 * the matching radio button. A tap saves the answer, disables both buttons and tells the page to
 * turn off its right button. A handler message 250 ms later re-enables the buttons, marks the page
 * changed and turns the right button back on.
 */
package com.talreren.welove.ee.fragment.profile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talreren.sdk.util.StringUtils;
import com.talreren.sdk.widget.RadioButtonCenter;
import com.talreren.welove.ee.R;
import com.talreren.welove.ui.TitleBar;

/**
 * 是或否的选择类
 */
public class YesOrNoFragment extends BaseChoiceFragment {

	/**
	 * Earlier answer as text, "1" for yes and "2" for no; onCreate replaces it with the content
	 * argument.
	 */
	private String mNormalContent = "";
	private RadioButtonCenter yes_radiobutton, no_radiobutton;
	private RadioGroup mRadioGroup;
	/**
	 * Delay in milliseconds between a tap and the handler restoring the buttons.
	 */
	private static final int STOPTIME = 250;
	private static final int YES = 1;
	private static final int NO = 2;
	private Handler mHandler;
	private String mTitle;
	private String mHint;
	private TextView valueTextview;

	public YesOrNoFragment() {
	}

	public static YesOrNoFragment create(Bundle b) {
		YesOrNoFragment f = new YesOrNoFragment();
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		mKey = args.getString("key");
		mPage = mCallbacks.onGetPage(mKey);
		mCurentPageIndex = mCallbacks.onGetPageIndex(mKey);
		// getInt returns 0 when QuestionID is absent, so the question id then defaults to 0.
		mQuestionID = args.getInt("QuestionID");
		mNormalContent = args.getString("content");
		mTitle = args.getString("pageTitle");
		mHint = args.getString("titleNormals");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_yesorno, container, false);
		TextView titleTextview = (TextView) mRootView.findViewById(R.id.title_textview);
		// The titleNormals argument fills the title view, and pageTitle fills the value view.
		titleTextview.setText(mHint);
		valueTextview = (TextView) mRootView.findViewById(R.id.value_textview);
		valueTextview.setText(mTitle);
		ViewStub viewStub = (ViewStub) mRootView.findViewById(R.id.linearlayout);
		viewStub.setLayoutResource(R.layout.yesorno);
		View viewstub = viewStub.inflate();
		mRadioGroup = (RadioGroup) viewstub.findViewById(R.id.radiogroup);
		yes_radiobutton = (RadioButtonCenter) viewstub.findViewById(R.id.yes);
		yes_radiobutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons stay disabled until the delayed message arrives, which blocks a
				// second answer during the 250 ms pause.
				yes_radiobutton.setEnabled(false);
				no_radiobutton.setEnabled(false);
				notifyDataChangedSave("1");
				Bundle data = new Bundle();
				data.putBoolean("rightButton", false);
				mPage.notifyPageAction(data);
				mHandler.sendEmptyMessageDelayed(0, STOPTIME);
			}
		});
		no_radiobutton = (RadioButtonCenter) viewstub.findViewById(R.id.no);
		no_radiobutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				yes_radiobutton.setEnabled(false);
				no_radiobutton.setEnabled(false);
				notifyDataChangedSave("2");
				Bundle data = new Bundle();
				data.putBoolean("rightButton", false);
				mPage.notifyPageAction(data);
				mHandler.sendEmptyMessageDelayed(0, STOPTIME);
			}
		});
		// A non-numeric content string makes Integer.valueOf throw NumberFormatException; numbers
		// other than 1 and 2 leave both buttons unchecked.
		if (!StringUtils.isEmpty(mNormalContent)) {
			int value = Integer.valueOf(mNormalContent);
			switch (value) {
			case 1:// yes
				yes_radiobutton.setChecked(true);
				break;
			case 2:// no
				no_radiobutton.setChecked(true);
				break;
			}
		}
		// The handler is created before the view is returned, so it exists before any tap can post
		// to it; built without a Looper argument, it runs on the thread that creates the view.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				yes_radiobutton.setEnabled(true);
				no_radiobutton.setEnabled(true);
				mPage.notifyPageChanged(true);
				Bundle data = new Bundle();
				data.putBoolean("rightButton", true);
				mPage.notifyPageAction(data);
				super.handleMessage(msg);
			}
		};
		return mRootView;
	}

	@Override
	protected void initTitleBar(TitleBar titleBar) {
	}

	/**
	 * 保存修改
	 * 
	 * @param content
	 *            修改内容 提交的参数为字符串，1是,2否
	 */
	private void notifyDataChangedSave(String content) {
		// The answer is keyed by question: QuestionID 7 answered yes stores "content_7" = "1"
		// along with QuestionID = 7.
		Bundle data = new Bundle();
		data.putString("content_" + mQuestionID, content);
		data.putInt("QuestionID", mQuestionID);
		mPage.notifyDataChangedSave(mCurentPageIndex, data);
	}

}
