/*
 * Edits a free text that must hold 20 to 140 characters, prefilled from the content extra. A
 * TextWatcher keeps a count label and a clear button in step with the field and cuts anything
 * typed or pasted beyond 140 characters. OK validates the text and hands it back to the caller
 * under content with result code 1006.
 */
package com.talreren.welove.ee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.util.StringUtils;
import com.talreren.welove.ee.R;

/**
 * 独白：设置个性化的公告（只支持140个字）
 */

public class MonologueActivity extends WLActivity implements TextWatcher {
	private EditText mEditText;// 输入框
	private ImageButton mImageButton;// 清除输入内容
	private TextView mWordsTextView;
	private Button mOkButton;
	private CharSequence temp; // 监听前的文本
	private int labelWordsSize=0;
	private static final int  LIMITWORDS=140;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String content="";
		if(getIntent().getExtras()!=null){
			content=getIntent().getExtras().getString("content");
		}
		
		setContentView(R.layout.activity_monologue);

		mEditText = (EditText) findViewById(R.id.input);
		mEditText.setText(content);
		// Registered after setText, so the prefill runs no watcher callback and the counter below
		// has to be set by hand.
		mEditText.addTextChangedListener(this);
		mImageButton = (ImageButton) findViewById(R.id.delete_btn);
		mImageButton.setOnClickListener(this);

		mWordsTextView = (TextView) findViewById(R.id.words_textview);

		mOkButton = (Button) findViewById(R.id.ok);
		mOkButton.setOnClickListener(this);
		// The counter starts at the length of the prefilled text, and it updates on each edit.
		setWordsTextView(mEditText.length() + labelWordsSize);
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setActionBarTitle(R.string.declaration_marriage);
	}



	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, so only time in the foreground is
		// counted.
		MobclickAgent.onPageStart("意见反馈");
	}
	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("意见反馈");
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The clear button shows only while the field holds text.
		if (s.length() == 0) {
			mImageButton.setVisibility(View.GONE);
		} else {
			mImageButton.setVisibility(View.VISIBLE);
		}
		setWordsTextView(s.length() + labelWordsSize);

		int selectionStart = mEditText.getSelectionStart();// 光标开始位置
		int selectionEnd = mEditText.getSelectionEnd();// 光标结束位置

		// Above the limit, the text is cut from one character before the cursor up to the
		// selection end. A cursor past 140 is clamped to 141, so the cut starts at index 140.
		if (temp.toString().length() > LIMITWORDS) {
			if (s.length() > (selectionStart - 1)) {// 确保删除位置在文本范围内
				if(selectionStart < 1){ // setText leaves the cursor at 0, so cut from the end instead
					selectionStart = selectionEnd = s.length();
				}
				if(selectionStart>LIMITWORDS){
					//大于界限要删除的，选择光标位置为界限值
					selectionStart=LIMITWORDS + 1;
				}
				// Worked cases: pasting 5 characters at the end of 138 gives length 143 and cursor
				// 143, clamped to 141, so delete(140, 143) keeps 140; typing one character at
				// index 50 of a full field leaves the cursor at 51, so delete(50, 51) removes just
				// that character.
				s.delete(selectionStart - 1, selectionEnd);// 当文字字数超出界限时,删除高亮内容
				int tempSelection = selectionStart;// 删除后光标停留的位置
				// setText runs the watcher again, but that nested call sees at most 140 characters
				// and cuts nothing more.
				mEditText.setText(s);
				// The saved cursor can exceed the shortened text, for example 141 against a length
				// of 140, so it is clamped to the length.
				mEditText.setSelection(Math.min(tempSelection, mEditText.length()));
				return;
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		temp = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	private void setWordsTextView(int wordsSize) {
		mWordsTextView.setText(wordsSize+"/"+LIMITWORDS);
	}

	@Override
	public void onDebouncedClick(View v) {
		switch (v.getId()) {
		case R.id.delete_btn:
			//删除全部文字输入内容
			mEditText.setText("");
			break;
		case R.id.ok:
			
			// Checks run in order: StringUtils.isEmpty, then trimmed length above 140, then
			// trimmed length under 20, then the sensitive-word check; each failure shows a toast
			// and keeps the screen open.
			if (StringUtils.isEmpty(mEditText.getText().toString())) {
				// 输入不能为空
				Toast.makeText(ZAApplicationContext.getContext(),
						R.string.inner_monologue_null_error, Toast.LENGTH_SHORT).show();

				return;
			} else if (mEditText.getText().toString().trim().length() > LIMITWORDS) {
				Toast.makeText(ZAApplicationContext.getContext(),
						R.string.more_than_number,
						Toast.LENGTH_SHORT).show();
			} else if (mEditText.getText().toString().trim().length() < 20) {
				Toast.makeText(ZAApplicationContext.getContext(),
						R.string.less_than_number,
						Toast.LENGTH_SHORT).show();
			} else {
				// Any non-empty string returned by isValid is treated as a rejection.
				if(!StringUtils.isValid(mEditText.getText()
						.toString()).equals("")){
					Toast.makeText(this, getString(R.string.sensitive_words), Toast.LENGTH_SHORT).show();
				}else{
					// Reusing the incoming extras returns the caller's other keys unchanged, with
					// content overwritten by the edited text.
					Bundle bundle = getIntent().getExtras();
					if (bundle == null) {
						bundle = new Bundle();
					}
					bundle.putString("content", mEditText.getText().toString());
					setResult(1006, new Intent().putExtras(bundle));
					finish();
				}
			}
			break;
		default:
			break;
		}
    }
}
