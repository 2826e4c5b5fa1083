/*
 * Final step of password recovery: collects a new password twice, checks it on the device and
 * sends it with the phone number and randomInt taken from the intent extras. Two text watchers
 * gate the input: the confirm field and the submit button unlock only once lengths reach six, and
 * the Done key on the confirm field goes through the same onClick path as the button.
 * onDebouncedClick validates the input and commits a FindPassordTask. findPasswordListener then
 * acts on the result code, opening NewLoginActivity on success and showing the server's message on
 * -1 or -3.
 */
package com.talreren.welove.ee.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.WLActivity;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.task.impl.FindPassordTask;

/**
 * Description:输入新的密码界面
 */
public class ForgetPasswordForNewActivity extends WLActivity {
    private EditText mPasswrodEditText;
    private EditText mRePasswrodEditText;
    private Button mSumbitBtn;
    private TextView mTextView;
    /**
     * Stays -1 when the "randomInt" extra is absent; it is passed to the password task unchanged.
     */
    private int mRandomInt = -1;
    private String mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_reset);
        mSumbitBtn = (Button) findViewById(R.id.submit_btn);
        mSumbitBtn.setOnClickListener(this);
        mPhone = getIntent().getStringExtra("phone");
        mRandomInt = getIntent().getIntExtra("randomInt", -1);
        mPasswrodEditText = (EditText) findViewById(R.id.password_edittext);
        mRePasswrodEditText = (EditText) findViewById(R.id.resetpassword_input);
        mPasswrodEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lengths here count the raw text, spaces included; with fewer than six
                // characters, e.g. "abc12", the confirm field is disabled and cannot be typed
                // into.
                if (mPasswrodEditText.getText().length() < 6) {
                    mRePasswrodEditText.setEnabled(false);
                } else {
                    mRePasswrodEditText.setEnabled(true);
                }
                // Checked here as well as in the confirm watcher because editing either field can
                // cross the threshold; the confirm side is trimmed, so "  abc12 " (five characters
                // after trimming) keeps submit off.
                if ((mPasswrodEditText.getText().length() >= 6)
                        && (mRePasswrodEditText.getText().toString().trim().length() >= 6)) {
                    mSumbitBtn.setEnabled(true);
                } else {
                    mSumbitBtn.setEnabled(false);
                }
            }
        });
        mRePasswrodEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if ((mPasswrodEditText.getText().length() >= 6)
                        && (mRePasswrodEditText.getText().toString().trim().length() >= 6)) {
                    mSumbitBtn.setEnabled(true);
                } else {
                    mSumbitBtn.setEnabled(false);
                }
            }
        });
        mRePasswrodEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 对Done(EditorInfo.IME_ACTION_DONE)键进行监听
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done submits through onClick, the same entry point a tap on the button uses,
                    // without checking whether the button is enabled.
                    onClick(mSumbitBtn);
                }
                // Returning false leaves the editor action unconsumed, so the keyboard's default
                // Done handling still runs.
                return false;
            }
        });
        mTextView = (TextView) findViewById(R.id.textview);
        // Appends a colon to whatever label text the layout gave the view.
        mTextView.setText(mTextView.getText() + ":");
        setIsShowFloatFeedBack(false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setActionBarTitle(R.string.password_reset);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home removes this screen from the tracked activity list before finishing; the
                // method returns false whether or not the item was handled.
                removeLastActivityToList();
                finish();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onDebouncedClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // The checks run in order and stop at the first failure: empty, any space, then
                // mismatch; the space check reads the untrimmed text, so a leading or trailing
                // space is rejected here rather than trimmed away.
                if (mPasswrodEditText.getText().toString().length() == 0) {
                    ToastUtils.ErrorToast(this, R.string.password_null, Toast.LENGTH_SHORT);
                } else if (mPasswrodEditText.getText().toString().contains(" ")) {
                    ToastUtils.ErrorToast(this, R.string.password_contains_space,
                            Toast.LENGTH_SHORT);
                } else if (!mRePasswrodEditText.getText().toString().trim()
                        .equals(mPasswrodEditText.getText().toString().trim())) {
                    Toast.makeText(ZAApplicationContext.getContext(),
                            R.string.password_inconsistent, Toast.LENGTH_SHORT).show();
                } else {
                    // Only the trimmed confirm value is sent, which at this point equals the
                    // trimmed first field; the empty third argument is passed as is.
                    FindPassordTask task = new FindPassordTask(this, findPasswordListener,
                            TaskKey.FIND_PASSWORD);
                    task.commit(mPhone, mRePasswrodEditText.getText().toString().trim(), "",
                            mRandomInt);
                }
                break;
        }
    }

    private TaskListener<Void> findPasswordListener = new TaskListener<Void>(null) {

        @Override
        public boolean preExecute(BaseTask<Void> task, Integer taskKey) {
            return super.preExecute(task, taskKey);
        }

        @Override
        public void onResult(TaskResult<Void> result) {
            Intent intent;
            switch (result.getCode()) {
                // Success opens NewLoginActivity, then calls finishAllActivity and finishes this
                // screen.
                case 1:
                    intent = new Intent(ForgetPasswordForNewActivity.this,
                            NewLoginActivity.class);
                    startActivity(intent);
                    finishAllActivity();
                    finish();
                    break;
                // Codes -3 and -1 both show the server's error text; any other code is ignored and
                // leaves the screen as it is.
                case -3:
                    Toast.makeText(ZAApplicationContext.getContext(), result.getErrorMsg(),
                            Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(ZAApplicationContext.getContext(), result.getErrorMsg(),
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    };

}
