/*
 * Presents a feedback dialog activity where the user types a message and an optional contact, then
 * submits both through RecordOpinionsTask. Two text watchers on the message box work together: the
 * activity itself updates the count label and send-button state and trims text past a length
 * limit, while an anonymous watcher strips a typed newline and hides the keyboard. Clicking send
 * validates the input, checks the network and commits the task, whose listener disables the button
 * while the request is pending and closes the dialog on success. Tapping outside the dialog body
 * hides the keyboard and closes it.
 */
package com.talreren.welove.ee.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreren.sdk.constant.NetworkType;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.StringUtils;
import com.talreren.welove.activity.BaseActivity;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.task.impl.RecordOpinionsTask;

public class PopupWindowForFeedback extends BaseActivity implements TextWatcher {
	private RelativeLayout mRelativeLayoutRoot; // 问题反馈最外层背景布局
	private Button mSingle_button; // 发送按钮
	private LinearLayout mLinearLayoutDialog; // 问题反馈窗口内容布局
	private Context mContxt;
	private TextView mWordsTextView; // 文字数量显示
	private EditText mEditText; // 文字输入框
	private EditText mContactEditText;//联系方式输入框
	/**
	 * Added to the message length whenever the counter is refreshed; nothing in this class changes
	 * it from 0, so the count equals the message length.
	 */
	private int labelWordsSize = 0;
	/**
	 * Captured in beforeTextChanged so that afterTextChanged can judge the length limit against
	 * the text as it stood before the edit.
	 */
	private CharSequence temp; // 监听前的文本

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);// 消除动画
		setContentView(R.layout.feedback_dialog_layout);
		// Views and listeners are wired before super.onCreate runs, so every id viewInit looks up
		// must exist in the layout set on the line above.
		viewInit();
		super.onCreate(savedInstanceState);
	}

	/** 初始化控件 */
	private void viewInit() {
		mContxt = this;
		mEditText = (EditText) findViewById(R.id.input);
		// The activity is registered as the first watcher on the message box; it refreshes the
		// counter and enforces the length limit.
		mEditText.addTextChangedListener(this);
		mContactEditText = (EditText) findViewById(R.id.phone_input);
		
		mEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Replacing the trailing newline edits s again, which re-enters every watcher on this
			// box; on that pass the last character is no longer the newline, so each typed newline
			// is removed once.
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					String end = s.subSequence(s.length() - 1, s.length()).toString();
					if (end.equals("\n")) {
						// 删除末尾的换行符并隐藏键盘
						s.replace(s.length() - 1, s.length(), "");
						InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(
								INPUT_METHOD_SERVICE);
						if (imm.isActive())
							imm.hideSoftInputFromWindow(mEditText.getApplicationWindowToken(), 0);
					}
				}
			}
		});

		mWordsTextView = (TextView) findViewById(R.id.words_textview);
		mSingle_button = (Button) findViewById(R.id.single_button);
		// Send starts disabled and stays that way until the counter reports at least one
		// character.
		mSingle_button.setEnabled(false);

		mSingle_button.setOnClickListener(this);

		mRelativeLayoutRoot = (RelativeLayout) findViewById(R.id.relativelayout);
		mRelativeLayoutRoot.setOnClickListener(this);

		mLinearLayoutDialog = (LinearLayout) findViewById(R.id.aboutDlg);
		// Giving the dialog body a listener makes it clickable, so taps inside it are consumed
		// there instead of reaching the root; onDebouncedClick has no case for its id, so those
		// taps do nothing.
		mLinearLayoutDialog.setOnClickListener(this);
		setWordsTextView(0);// 初始化文字数量
	}

	/** 焦点显示键盘 */
	private void onFocusChange(boolean hasFocus) {
		final boolean isFocus = hasFocus;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@SuppressWarnings("deprecation")
			public void run() {
				InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(
						INPUT_METHOD_SERVICE);
				if (isFocus) {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {// 隐藏键盘
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				}
			}
		}, 100);
	}

	@Override
	protected void onDestroy() {
		mContxt = null;
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	 	super.onDestroy();
	}




	@Override
	public void afterTextChanged(Editable s) {
		// The counter uses the raw character count, so typing a fifth character shows "5/100" and
		// enables send.
		setWordsTextView(s.length() + labelWordsSize);
		int selectionStart = mEditText.getSelectionStart();
		int selectionEnd = mEditText.getSelectionEnd();
		// temp is the text from just before this edit. When its length by
		// StringUtils.getStringLength exceeds 200, the character just before the selection end is
		// deleted. setText then re-runs the watchers.
		if (StringUtils.getStringLength(temp.toString().trim()) > 200) {
			if (selectionEnd > 0 && s.length() > selectionEnd - 1) {
				// 超过最大值 执行替换
				s.delete(selectionEnd - 1, selectionEnd);
				int tempSelection = selectionEnd - 1;
				mEditText.setText(s);
				// Math.min keeps the cursor inside the text; with the cursor at 201, the character
				// at index 200 is removed and the cursor lands at 200.
				mEditText.setSelection(Math.min(tempSelection, s.length()));
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		temp = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/** 计算输入框里的文字数量 */
	private void setWordsTextView(int wordsSize) {
		// Any positive count enables send and zero disables it, so clearing the box also disables
		// the button.
		mWordsTextView.setText(wordsSize + "/100");
		if (wordsSize > 0) {
			mSingle_button.setEnabled(true);
		} else {
			mSingle_button.setEnabled(false);
		}
	}


	/**
	 * Built during field initialization, before onCreate runs, using the activity's task map.
	 */
	private TaskListener<Void> mRecordOpinionsTaskListener = new TaskListener<Void>(getTaskMap()) {
		@Override
		public boolean preExecute(BaseTask<Void> task, Integer taskKey, Integer codeValude) {
			// Disabling send while the request is pending blocks a second submission of the same
			// feedback.
			mSingle_button.setEnabled(false);
			return super.preExecute(task, taskKey, codeValude);
		}

		@Override
		public void onResult(TaskResult<Void> result) {
			// Re-enabled first, so a failure or any code other than -1 and 1 leaves the user able
			// to retry; only code 1 clears the form.
			mSingle_button.setEnabled(true);
			switch (result.getCode()) {
			case -1:
				Toast.makeText(mContxt, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// Clearing the message also fires afterTextChanged, which resets the counter to 0.
				mEditText.setText("");
				mContactEditText.setText("");
				mSingle_button.setEnabled(false);
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
	            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); //强制隐藏键盘  
	            
				finish();
				Toast.makeText(mContxt, R.string.feedback_sumbit_success, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onDebouncedClick(View v) {
		switch (v.getId()) {
		case R.id.single_button:
			String contact=mContactEditText.getText().toString().trim();//获取联系方式
			// The trimmed message must be 3 to 1500 characters inclusive: "  ab " trims to "ab"
			// and is rejected, while "abc" passes.
			if (StringUtils.isEmpty(mEditText.getText().toString().trim()) || mEditText.getText().toString().trim().length() < 3 || mEditText.getText().toString().trim().length() > 1500) {
				Toast.makeText(this, R.string.feedback_words_error, Toast.LENGTH_SHORT).show();
				return;
			} else {
			    // The contact is optional; when given, it must pass either the number check or the
			    // email check, so "abc" is rejected but an empty field goes through.
			    if(!StringUtils.isEmpty(contact)&&(!StringUtils.isNumberFormat(contact)&&!StringUtils.isValidEmail(contact))){
			    	Toast.makeText(this, R.string.email_valid_fail, Toast.LENGTH_SHORT).show(); 
			    	 return;
			    }
				// Network type 0 is treated as no connection and stops the submission before any
				// task is created.
				if (NetworkType.getNetWorkType(this) == 0) {
					Toast.makeText(TalrerenApplication.getContext(), R.string.no_network_connected, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// The task receives the trimmed message, the trimmed contact, the "activity"
				// string from the launching intent's extras (so the intent must carry extras), the
				// network type value, and a member id that falls back to "0" when there is no
				// account or its memberId is empty.
				String mFeedbackContent = mEditText.getText().toString().trim(); // 用户的反馈内容
				
				//任务类
				new RecordOpinionsTask(this,mRecordOpinionsTaskListener,TaskKey.FEEDBACK).commit(mFeedbackContent,contact,getIntent().getExtras().getString("activity") ,NetworkType.getNetWorkTypeValue(TalrerenApplication.getContext()), TalrerenApplication.getAccount() == null ? "0" : "".equals(TalrerenApplication.getAccount().memberId) ? "0" : TalrerenApplication.getAccount().memberId);
			
			}
			break;
		case R.id.relativelayout: // 点击窗口外部
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); //强制隐藏键盘  
			finish();
			break;
		}
	}
}
