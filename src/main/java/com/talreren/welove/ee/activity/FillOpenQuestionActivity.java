/*
 * Edits the free-text answer to an open question and returns it to the caller in a "content"
 * extra. The extras give a nickname for the action bar, the starting text, a type and an optional
 * title. Type 5 caps input at 50 characters and shows a counter; any other type caps it at 1000
 * and hides the counter. mTextWatcher enforces the cap, toggles the clear button and warns about
 * sensitive words on each edit. When the device offers speech recognition, recognised text is
 * appended to the field, and the confirm item checks the text again before returning it.
 */
package com.talreren.welove.ee.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talreren.sdk.util.StringUtils;
import com.talreren.welove.ee.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FillOpenQuestionActivity extends WLActivity {
	
	
	private EditText mEditText; // 输入框
	private TextView mTitleTextView; // 标题
	private Bundle mBundle; // 跳转参数
	private ImageButton mImageButton				= null;	
	private TextView mWords_textview				= null;
	private String mObjNickName					= "";
	private String mContent						= "";
	/**
	 * Answer type from the "type" extra, 5 when absent. It selects the cap, hint, title and
	 * counter.
	 */
	private int mType							= 5;
	private String mTitle						= "";
	private Context mContext						= null;
	/**
	 * Cap shown in the counter, set in initView: 50 for type 5 and 1000 otherwise. The watcher
	 * uses literal caps with the same values.
	 */
	private int limitLength = 100;
	
	private ImageView mVoiceIv 					= null;
	/**
	 * True when some activity handles speech recognition. Only then is the voice icon shown and
	 * clear-button changes animated.
	 */
	private boolean mHasVoice					= false;
	
    /**
     * Request code that lets onActivityResult recognise the speech recognizer's reply.
     */
    private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    mContext = this;
	    setContentView(R.layout.activity_know_step_fill_open);
	    //友盟统计 驻否 相关信件问题编辑	
	    MobclickAgent.onEvent(this,"communication_further_questionsedit_number");
	    mBundle = getIntent().getExtras();
	    if (mBundle != null){
	        mObjNickName = mBundle.getString("objNickName");
	        mContent = mBundle.getString("content");
	        mType = mBundle.getInt("type", 5);
	        // Without a "title" extra, mTitle stays empty.
	        if(mBundle.containsKey("title"))
	            mTitle = mBundle.getString("title");
	    }
	    initView();
	  setIsShowFloatFeedBack(false);
	}
	
	@Override
    protected void onPostCreate(Bundle savedInstanceState) {
    	super.onPostCreate(savedInstanceState);
    	setActionBarTitle(mObjNickName);
    }

	/**
	 * 页面显示
	 */
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("填写开放题页面");
	}
	
	/**
	 * 推出页面
	 */
	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("填写开放题页面");
	    super.onPause();
	}
  @Override
  public boolean onCreateOptionsMenu(Menu menu)  {
      super.onCreateOptionsMenu(menu);
      getActionBarRightItem().setTitle(R.string.ok);
      getActionBarRightItem().setIcon(getResources().getDrawable(R.drawable.ic_submit_feedback));
      setVisibleActionBarRightItem(true);
      setEnabledActionBarRightItem(true);
      return true;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
      // Up navigation hides the keyboard and closes the screen without setting a result.
      case android.R.id.home:
        InputMethodManager imm2 = (InputMethodManager) getSystemService(Context
            .INPUT_METHOD_SERVICE);
        imm2.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        finish();
        break;
          case R.id.titlebar_right_button:
              String str  = mEditText.getText().toString().trim();
              // Type 1 may return an empty answer; every other type needs non-blank text.
              if(mType != 1 && mEditText.getText().toString().trim().equals("")){
                  Toast.makeText(mContext, getString(R.string.data_null_error), Toast.LENGTH_SHORT).show();
                  break;
              }
              // StringUtils.isValid returns "" when the text is accepted. Any other value means
              // sensitive words were found, and the screen stays open.
              if(StringUtils.isValid(str).equals("")){
                  InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                  imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                  // Result code 0 is the value of RESULT_CANCELED, so the caller must read the
                  // "content" extra rather than test for RESULT_OK. The returned text is trimmed.
                  setResult(0, new Intent().putExtra("content", str));
                  finish();
              }
              else{
                  Toast.makeText(mContext, getString(R.string.sensitive_words), Toast.LENGTH_SHORT).show();
              }
              break;
      }
      // Returns true for every item, so unhandled items are never passed to the superclass.
      return true;
  }

	
	/**
	 * 初始化
	 */
	private void initView(){
	    mTitleTextView = (TextView) findViewById(R.id.my_viewpoint_question);
	    mEditText = (EditText) findViewById(R.id.edittext);
	    mEditText.setText(mContent);
	    // Places the cursor after the starting text.
	    mEditText.setSelection(mContent.length());
	    
	    mEditText.addTextChangedListener(mTextWatcher);
	    
	    // Type 1 and every type other than 5 get the same setup. Only type 5 uses the fixed title,
	    // the shorter hint and a cap of 50.
	    if(mType == 1)
	    {
	        mTitleTextView.setText(mTitle);
	        mEditText.setHint(R.string.my_viewpoint_edittext_hint);
	        limitLength = 1000;
	    }
      else if(mType == 5){
          mTitleTextView.setText(R.string.fill_question);
          mEditText.setHint(R.string.my_viewpoint_edittext_hint_limit50);
          limitLength = 50;
      }
	    else
	    {
	        mTitleTextView.setText(mTitle);
	        mEditText.setHint(R.string.my_viewpoint_edittext_hint);
	        limitLength = 1000;
	    }

	    mImageButton = (ImageButton) findViewById(R.id.delete_btn);
	    // Clicks on the delete and voice views are matched by id in onDebouncedClick.
	    mImageButton.setOnClickListener(this);
	    
	    mWords_textview = (TextView) findViewById(R.id.words_textview);
	    
	    mVoiceIv = (ImageView) findViewById(R.id.iv_voice);
	    mVoiceIv.setOnClickListener(this);
	    
        
        PackageManager pm = getPackageManager();
        // Asks the package manager whether any activity handles speech recognition. With none, the
        // voice icon is removed.
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if(activities.size() == 0) {
            mHasVoice = false;
            mVoiceIv.setVisibility(View.GONE);
        }else {
            mHasVoice = true;
            mVoiceIv.setVisibility(View.VISIBLE);
        }
	    
	    // The clear button is shown only when there is starting text.
	    if(mContent.length() == 0) mImageButton.setVisibility(View.GONE);
        else mImageButton.setVisibility(View.VISIBLE);
	    
	    setWordsTextView(mContent.length());
	    
	  
	}
	
	private TextWatcher mTextWatcher= new TextWatcher(){

        private int selectionStart;
        private int selectionEnd;
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        
        @Override
        public void afterTextChanged(Editable s) {
        	 // The selection is read after the edit, so after pasting five characters the cursor
        	 // sits after them.
        	 selectionStart = mEditText.getSelectionStart();
             selectionEnd = mEditText.getSelectionEnd();

             if(mType==5)
             {
                 // When input exceeds 50 characters, the excess is removed just before the cursor,
                 // or from the end when the cursor is too near the start. For example, pasting 5
                 // characters at the end of 50 puts the cursor at 55; deleting 50..55 leaves 50.
                 if (s.length() > 50) {
                     if(s.length()>selectionStart-1) {
                         int excess = s.length() - 50;
                         selectionEnd = (selectionEnd >= excess) ? selectionEnd : s.length();
                         selectionStart = selectionEnd - excess;
                         s.delete(selectionStart, selectionEnd);
                         int tempSelection = selectionStart;  
                         mEditText.setSelection(Math.min(tempSelection, s.length()));
                     }
                 }
             }
             else
             {
                 // Same trimming as the type 5 branch, with a cap of 1000.
                 if (s.length() > 1000) {  
                     if(s.length()>selectionStart-1) {
                         int excess = s.length() - 1000;
                         // Example: 1003 characters with the cursor at 2 gives an excess of 3.
                         // Since 2 < 3, the range becomes 1000..1003 and the last three characters
                         // are deleted.
                         selectionEnd = (selectionEnd >= excess) ? selectionEnd : s.length();
                         selectionStart = selectionEnd - excess;
                         s.delete(selectionStart, selectionEnd);
                         int tempSelection = selectionStart;  
                         mEditText.setSelection(Math.min(tempSelection, s.length()));
                     }
                 }
        	 }
             
             if(s.length()==0)
             {
            	 // With voice available, emptying the field plays the left-to-right slide on the
            	 // voice icon. The clear button turns invisible when the animation starts and gone
            	 // when it ends.
            	 if(mHasVoice)
            	 {
	            	 Animation RightToLeft = AnimationUtils.loadAnimation(FillOpenQuestionActivity.this,R.anim.icon_slide_left_to_right);
					 RightToLeft.setAnimationListener(new Animation.AnimationListener(){
						@Override
						public void onAnimationStart(Animation paramAnimation) {
							mImageButton.setVisibility(View.INVISIBLE);
						}
						@Override
						public void onAnimationRepeat(Animation paramAnimation) {	
						}
						@Override
						public void onAnimationEnd(Animation paramAnimation) {
							mImageButton.setVisibility(View.GONE);						
						}});
					 mVoiceIv.startAnimation(RightToLeft);
            	 }
            	 else
            		 mImageButton.setVisibility(View.GONE);
             }
             else if(s.length()!=0)
             {
            	 // When text appears and the clear button is not yet visible, it is shown and
            	 // slides in right to left; otherwise it is simply made visible.
            	 if(mHasVoice && mImageButton.getVisibility()!=View.VISIBLE)
            	 {
            		 mImageButton.setVisibility(View.VISIBLE);		 
            		 Animation RightToLeft = AnimationUtils.loadAnimation(FillOpenQuestionActivity.this,R.anim.icon_slide_right_to_left);
            		 mImageButton.startAnimation(RightToLeft);
            	 }else
            	 {
            		 mImageButton.setVisibility(View.VISIBLE);	
            	 }
             }
             
             setWordsTextView(s.length());
             // Checked on every edit. A result of "match" gives the generic toast; any other
             // non-empty result is shown after a colon.
             String str = StringUtils.isValid(mEditText.getText().toString());
    		 if(!str.equals("")){
    		     if(str.equals("match")){
        		     Toast.makeText(mContext, getString(R.string.sensitive_words), Toast.LENGTH_SHORT).show();
    		     }
        		 else{
        		     Toast.makeText(mContext, getString(R.string.sensitive_words)+
        		             ":"+str, Toast.LENGTH_SHORT).show();
        		 }
    		 }
        }
		
	};
	
	
	/**
	 * Shows, for example, "12/50" for type 5; other types show no counter.
	 */
	private void setWordsTextView(int wordsSize) {
		if(mType==5)
		{
		    mWords_textview.setText(wordsSize+"/"+(limitLength));
		    mWords_textview.setVisibility(View.VISIBLE);
		}
		else
			mWords_textview.setVisibility(View.GONE);
    }

	/**
	 * 点击事件
	 */
	@Override
	public void onDebouncedClick(View v) {
	    switch (v.getId()) {
	        case R.id.delete_btn:
	        	 mEditText.setText("");
	        	 break;
            case R.id.iv_voice:
                startVoiceRecognitionActivity();
                break;
        default:
            break;
	    }
	}
	
    /**
     * Requests free-form recognition in the Chinese locale, and the reply comes back to
     * onActivityResult under VOICE_RECOGNITION_REQUEST_CODE. If no recognizer can be started, a
     * toast names the exception.
     */
    private void startVoiceRecognitionActivity()
    {
        try
        {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.CHINA.toString());

            // Display an hint to the user about what he should say.
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition");

            startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(this, "ActivityNotFoundException",
                    Toast.LENGTH_LONG).show();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode,
            Intent data)
    {
        // Only results of this request with RESULT_OK are used; every result is still passed to
        // the superclass.
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE
                && resultCode == RESULT_OK)
        {
            // matches are the return values of speech recognition engine
            ArrayList<String> matches = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String temp = "";
            // The best recognition candidate is appended to the existing text, then the
            // cursor moves to the end. The text watcher then applies the length limit.
            if(!matches.isEmpty())
            {
                temp = matches.get(0);
            }
            mEditText.setText(mEditText.getText().toString() + temp);
            Selection.setSelection(mEditText.getText(),mEditText.getText().toString().length());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
