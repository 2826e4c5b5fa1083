/*
 * Collects a feedback message and an optional contact, checks them, and sends them with a
 * RecordOpinionsTask when the action bar's right item is pressed. The activity is also the message
 * field's TextWatcher. beforeTextChanged keeps the pre-edit text, and afterTextChanged updates the
 * counter and removes the last typed character when that text was too long. A successful submit
 * clears both fields.
 */
package com.talreren.welove.ee.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talreren.sdk.constant.NetworkType;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.StringUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.task.impl.RecordOpinionsTask;

/**
 * 意见反馈页面
 */
public class FeedBackActivity extends WLActivity implements TextWatcher {
    
    
    private EditText mEditText 				= null;
    private EditText mContactEditText 	= null;
    private TextView mWordsTextView  		= null;
    /**
     * Text as it was before the current edit. It is set in beforeTextChanged and read in
     * afterTextChanged.
     */
    private CharSequence temp;
    /**
     * Added to the typed length for the counter; it stays 0 here.
     */
    private int labelWordsSize = 0;
    /**
     * Context used by the task listener's toasts; it is cleared in onDestroy.
     */
    private Context mContxt = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mContxt = this;
        mEditText = (EditText) findViewById(R.id.input);
        mEditText.addTextChangedListener(this);
        mContactEditText = (EditText) findViewById(R.id.phone_input);
        mWordsTextView = (TextView)findViewById(R.id.words_textview);
        setWordsTextView(0);
        // This screen hides the floating feedback entry.
        setIsShowFloatFeedBack(false);
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
    	super.onPostCreate(savedInstanceState);
    	setActionBarTitle(R.string.feedback);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)  {
        super.onCreateOptionsMenu(menu);
        getActionBarRightItem().setTitle(R.string.complete);
        getActionBarRightItem().setIcon(getResources().getDrawable(R.drawable.ic_submit_feedback));
        setVisibleActionBarRightItem(true);
        setEnabledActionBarRightItem(true);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
        switch (item.getItemId()) {
            case R.id.titlebar_right_button:
            	String contact= mContactEditText.getText().toString().trim();
                // The trimmed message must be 3 to 1500 characters long. For example, "ok " trims
                // to 2 characters and is rejected with a toast.
                if(StringUtils.isEmpty(mEditText.getText().toString().trim()) || mEditText.getText().toString().trim().length()<3 || mEditText.getText().toString().trim().length()>1500){
            		Toast.makeText(this, R.string.feedback_words_error, Toast.LENGTH_SHORT).show();
                	break;
                }if(!StringUtils.isEmpty(contact) && !StringUtils.isNumberFormat(contact) && !StringUtils.isValidEmail(contact)) {
                    Toast.makeText(this, R.string.email_valid_fail, Toast.LENGTH_SHORT).show();
                    break;
                }
                // Network type 0 means no connection, so nothing is sent.
                if (NetworkType.getNetWorkType(this) == 0) {
                    Toast.makeText(TalrerenApplication.getContext(), R.string.no_network_connected, Toast.LENGTH_SHORT).show();
                    return super.onOptionsItemSelected(item);
                }
            	String mFeedbackContent = mEditText.getText().toString().trim();
            	// Sends the message, the contact, the fixed source name "FeedBackActivity", the
            	// network type value and the current account's member id.
            	new RecordOpinionsTask(this, mRecordOpinionsTaskListener, TaskKey.FEEDBACK).commit(
    					mFeedbackContent,
    					contact,
    					"FeedBackActivity",
    					NetworkType.getNetWorkTypeValue(TalrerenApplication.getContext()),
    					TalrerenApplication.getAccount().memberId
    			);
        		break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Only a success code clears the fields; on an error the entered text is kept.
     */
    private TaskListener<Void> mRecordOpinionsTaskListener = new TaskListener<Void>(getTaskMap())
    {
        public void onResult(TaskResult<Void> result)
        {
            switch (result.getCode())
            {
                case -1:
                	Toast.makeText(mContxt, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                	mEditText.setText("");
                	mContactEditText.setText("");
                	Toast.makeText(mContxt, R.string.feedback_sumbit_success, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    
    @Override
    public void onDebouncedClick(View v) {
       
    }
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("意见反馈");
    }
    
    @Override
    public void onPause()
    {
    	MobclickAgent.onPageEnd("意见反馈");
        super.onPause();
    }
    

    @Override
    protected void onDestroy() {
    	mContxt = null;
    	super.onDestroy();
    }

	@Override
	public void afterTextChanged(Editable s) {
        // The counter shows the current length plus labelWordsSize over a fixed 100; for example,
        // 42 characters shows "42/100".
        setWordsTextView(s.length() + labelWordsSize);
        int selectionStart = mEditText.getSelectionStart();
        int selectionEnd = mEditText.getSelectionEnd();  
        // Trimming applies when the pre-edit text measures over 200 by
        // StringUtils.getStringLength. The character just before the selection end is
        // removed. For example, with the cursor at 40, index 39, the character just typed, is
        // deleted.
        if (StringUtils.getStringLength(temp.toString().trim()) > 200) {  
            // Guards the delete range: when the selection end is 0, there is no character before
            // it.
            if(selectionEnd > 0 && s.length()>selectionEnd-1) {
                s.delete(selectionEnd - 1, selectionEnd);
                int tempSelection = selectionEnd - 1;  
                // Writing the text back moves the cursor, so the selection is restored one place
                // to the left and clamped to the new length.
                mEditText.setText(s);  
                mEditText.setSelection(Math.min(tempSelection, s.length())); 
            }
        }
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        // s is the text as it stands before this change.
        temp = s;
    }



	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	
    private void setWordsTextView(int wordsSize) {
    	mWordsTextView.setText(wordsSize+"/100");
    }
}
