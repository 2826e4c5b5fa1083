/*
 * Shows a free-text answer box of at most 140 characters for one questionnaire page, with a delete
 * button, a live character counter and optional voice input. onCreate reads the question's key,
 * ID, stored answer and hint from the arguments and resolves the Page through mCallbacks;
 * onCustomCreateView then fills the box and registers this fragment as its TextWatcher. Every edit
 * runs through afterTextChanged, which updates the buttons and counter, trims overflow and
 * otherwise saves the text to the Page under "content_<QuestionID>". Speech results come back
 * through onActivityResult and are appended to the box, so they pass through the same watcher.
 */
package com.talreren.welove.ee.fragment.profile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talreren.sdk.util.StringUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ui.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 输入框
 */
public class FillInFragment extends BaseChoiceFragment implements TextWatcher {
	private EditText mInput = null;
	private ImageButton mImageButton = null;
	private TextView mWords_textview = null;
	/**
	 * Character cap shown in the counter and enforced in afterTextChanged.
	 */
	private static final int LIMITWORDS = 140;
	/**
	 * Text as seen by beforeTextChanged, whose length afterTextChanged compares with LIMITWORDS;
	 * before the view exists it holds the "normalSelected" argument or the stored answer.
	 */
	private CharSequence temp;//监听前的文本  
	private int labelWordsSize = 0; 
	/**
	 * Remembers a visible hint that arrived before mInput existed, so onCustomCreateView can
	 * request focus and the keyboard later.
	 */
	private boolean mIsVisibleHint = false;
	private String mHint = "";
	private String mNormalContent = "";//已经填写过的内容
	public static FillInFragment create(Bundle arguments) {
		FillInFragment fragment = new FillInFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		mKey = args.getString("key");
		// mCallbacks is used here, so it has to be assigned before onCreate runs.
		mPage = mCallbacks.onGetPage(mKey);
		mCurentPageIndex = mCallbacks.onGetPageIndex(mKey);
		mQuestionID = args.getInt("QuestionID");
		mNormalContent = args.getString("content");
		temp = args.getString("normalSelected");
		mHint = args.getString("Hints");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDebouncedClick(View v) {
		switch (v.getId()) {
		case R.id.delete_btn:
			mInput.setText("");
			break;
		case R.id.ok:
			mPage.notifyPageChanged(true);
			break;
		case R.id.iv_voice:
			startVoiceRecognitionActivity();
			break;
		default:
			break;
		}
	}
	
	private boolean mHasVoice = false;
	@Override
	public View onCustomCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_fillin, container, false);
		mVoiceIv = (ImageView) mRootView.findViewById(R.id.iv_voice);
		mVoiceIv.setOnClickListener(this);
		
		// Voice input is offered only when some activity can handle the speech-recognition intent;
		// mHasVoice also decides whether afterTextChanged animates the icons.
		PackageManager pm = getActivity().getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() == 0) {// 说明没有识别的服务
			mHasVoice = false;
			mVoiceIv.setVisibility(View.GONE);
		} else {
			mHasVoice = true;
			mVoiceIv.setVisibility(View.VISIBLE);
		}
		
		mInput = (EditText) mRootView.findViewById(R.id.input);
		// A stored answer is saved to the Page again at once and becomes temp, so the setText
		// below shows it.
		if(!StringUtils.isEmpty(mNormalContent)){
			mInput.setText(mNormalContent);
			notifyDataChangedSave(mNormalContent);
			temp  = mNormalContent;
		}
		mInput.setHint(mHint);
		mInput.addTextChangedListener(this);
		mImageButton = (ImageButton) mRootView.findViewById(R.id.delete_btn);
		mWords_textview = (TextView) mRootView.findViewById(R.id.words_textview);
		mImageButton.setOnClickListener(this);
		// The watcher is already attached, so this call sets the counter and delete button to
		// match the initial text.
		mInput.setText(temp);
		if(mIsVisibleHint){
			mInput.setFocusable(true);
			mInput.setFocusableInTouchMode(true);
			mInput.requestFocus();
			onFocusChange(mInput.isFocused());
		}
		return mRootView;
	}
	
	@Override
	protected void initTitleBar(TitleBar tb){
		
	}
	
	/**
	 * Sends the answer to the Page as a Bundle; with QuestionID 7 the text goes under "content_7"
	 * next to "QuestionID" 7.
	 */
	private void notifyDataChangedSave(String input){
		Bundle msg = new Bundle();
		msg.putString("content_" + mQuestionID, input);
		msg.putInt("QuestionID", mQuestionID);
		mPage.notifyDataChangedSave(mCurentPageIndex,msg);
	}
	
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		temp = s;
	}
	
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// When the box is emptied with voice available, the voice icon slides in while the delete
		// button becomes INVISIBLE at the start and GONE at the end of the animation; without
		// voice the button is simply hidden.
		if (s.length() == 0) {// 如果已经清空时
			if(mHasVoice){
				Animation slideLeftToRight = AnimationUtils.loadAnimation(getActivity(), R.anim.icon_slide_left_to_right);
				slideLeftToRight.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
						mImageButton.setVisibility(View.INVISIBLE);
					}
					
					@Override
					public void onAnimationRepeat(Animation arg0) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation arg0) {
						mImageButton.setVisibility(View.GONE);
					}
				});
				mVoiceIv.startAnimation(slideLeftToRight);
			}else{
				mImageButton.setVisibility(View.GONE);
			}
		} else {// 如果不清空的话，那么就应该显示出来了
			// The slide-in animation plays only when the button is appearing, not on every
			// keystroke.
			if(mHasVoice && mImageButton.getVisibility() != View.VISIBLE){
				mImageButton.setVisibility(View.VISIBLE);
				Animation slideRightToLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.icon_slide_right_to_left);
				mImageButton.startAnimation(slideRightToLeft);
			}else{
				mImageButton.setVisibility(View.VISIBLE);
			}	
		}
		// The counter reads, for example, "12/140" after 12 characters.
		setWordsTextView(s.length() + labelWordsSize);
		
		int editStart = mInput.getSelectionStart();
		int editEnd = mInput.getSelectionEnd();
		
		// Trims once the text passes LIMITWORDS (140); the cursor is clamped to 141 before the
		// range ending at the cursor is cut.
		if (temp.toString().length() > LIMITWORDS && s.length() > editStart -1) { // 输入的字符大于限制的字符
			if(editStart < 1){ // setText leaves the cursor at 0, so cut from the end instead
				editStart = editEnd = s.length();
			}
			if(editStart > LIMITWORDS){
				editStart = LIMITWORDS + 1;
			}
			// Example: 141 characters with the cursor at 50 after typing removes index 49, the
			// character just typed; pasting up to 143 characters with the cursor at the end clamps
			// editStart to 141 and deletes indices 140 to 142, leaving 140.
			s.delete(editStart-1, editEnd);// 删除超过限制的字串
			int tempSelection = editStart;
			// Writing the shortened text back runs this watcher again, and the return below skips
			// saving the over-long state.
			mInput.setText(s);
			mInput.setSelection(Math.min(tempSelection, mInput.length())); // 恢复光标位置
			return;
		}
		notifyDataChangedSave(s.toString());
	}
	private ImageView mVoiceIv;
	private void setWordsTextView(int length){
		mWords_textview.setText(length + "/" + LIMITWORDS);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if(isVisibleToUser && mInput != null){
			mInput.setFocusable(true);
			mInput.setFocusableInTouchMode(true);
			mInput.requestFocus();
			onFocusChange(mInput.isFocused());
		}
		mIsVisibleHint = isVisibleToUser;
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * Shows or hides the soft keyboard 100 ms later on the calling thread's looper, after the
	 * focus request that precedes each call.
	 */
	private void onFocusChange(final boolean isFocus){
		Handler handler = new Handler();
		handler.postDelayed( new  Runnable() {
			   public  void  run() {
			    InputMethodManager imm = (InputMethodManager) mInput
			      .getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
			    if(isFocus){
			    	imm.toggleSoftInput(0,  InputMethodManager.SHOW_FORCED );
			    }else{
			    	imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
			    }
			   }
			}, 100);
	}
	
	
	/**
	 * Ties the speech request to its result in onActivityResult.
	 */
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	/**
	 * Fire an intent to start the voice recognition activity.
	 */
	private void startVoiceRecognitionActivity() {
		try{
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().getLanguage());
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition");
			startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
		}catch(ActivityNotFoundException e){
			Toast.makeText(getActivity(), "ActivityNotFoundException", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful speech result is handled; cancelled or unrelated results go straight
		// to the superclass.
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String text = "";
			// The best candidate is appended to the existing text; setText passes
			// through the watcher, so the 140 limit still applies.
			if(!result.isEmpty()){
				text = result.get(0);
			}
			mInput.setText(mInput.getText().toString() + text);
			// Moves the cursor to the end of the combined text.
			Selection.setSelection(mInput.getText(), mInput.getText().toString().length());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
