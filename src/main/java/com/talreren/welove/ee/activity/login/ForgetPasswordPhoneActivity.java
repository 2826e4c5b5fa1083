/*
 * First step of password recovery: takes a phone number and requests a verification code for it.
 * On success it opens ForgetPasswordVerifyActivity with the number and the randomInt the server
 * returned. The submit button's enabled state is the gate: the text watcher ties it to
 * StringUtils.isMobileNO, and the Done key submits only while the button is enabled. A number
 * supplied in the "phone" extra is prefilled, and result codes other than 1, -1 and -3 are
 * ignored.
 */
package com.talreren.welove.ee.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.StringUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.WLActivity;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.VerifyCodeDetail;
import com.talreren.welove.ee.task.impl.GetVerifyCodeTask;

/**
 * Description：填写手机号验证码界面
 */
public class ForgetPasswordPhoneActivity extends WLActivity {
    private EditText mPhoneEditText;
    private Button mSumbitBtn;
    String mPhone;
    /**
     * Set only by a successful code request and forwarded to the verify screen as "randomInt".
     */
    private int mRandomInt = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_send_phone);
        mSumbitBtn = (Button) findViewById(R.id.submit_btn);
        mSumbitBtn.setOnClickListener(this);
        mPhone = getIntent().getStringExtra("phone");
        mPhoneEditText = (EditText) findViewById(R.id.phone_input);
        // The watcher is attached after this setText, so it does not run for the prefill; the
        // button is enabled here for any non-empty number, without the isMobileNO check, until the
        // text is next edited.
        if (mPhone != null && !"".equals(mPhone)) {
            mPhoneEditText.setText(mPhone);
            mSumbitBtn.setEnabled(true);
        }
        mPhoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button stays enabled only while the number passes isMobileNO.
                mSumbitBtn.setEnabled(StringUtils.isMobileNO(mPhoneEditText.getText().toString().trim()));
            }
        });
        mPhoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 对Done(EditorInfo.IME_ACTION_DONE)键进行监听
                if (actionId == EditorInfo.IME_ACTION_DONE && mSumbitBtn.isEnabled()) {
                    onClick(mSumbitBtn);
                }
                return false;
            }
        });
        setIsShowFloatFeedBack(false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setActionBarTitle(R.string.input_phonenumber);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home removes this screen from the tracked list before closing it; the method
                // returns false in every case.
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
                GetVerifyCodeTask getVerifyCodetask = new GetVerifyCodeTask(
                        ForgetPasswordPhoneActivity.this, getVerifyCodeTaskListener,
                        TaskKey.GET_VERIFY_CODE);
                // The number is trimmed before sending, matching the trimmed value the watcher
                // validated; the leading 11 is passed as is.
                getVerifyCodetask.commit(11, mPhoneEditText.getText().toString().trim());
                break;
        }
    }

    private TaskListener<VerifyCodeDetail> getVerifyCodeTaskListener = new TaskListener<VerifyCodeDetail>(null) {

        @Override
        public void onResult(TaskResult<VerifyCodeDetail> result) {
            Intent intent;
            switch (result.getCode()) {
                case 1:
                    // The randomInt is carried forward so the verify and reset steps can send it
                    // back with their own requests.
                    mRandomInt = result.getData().randomInt;
                    intent = new Intent(ForgetPasswordPhoneActivity.this,
                            ForgetPasswordVerifyActivity.class);
                    intent.putExtra("phone", mPhoneEditText.getText().toString()
                            .trim());
                    intent.putExtra("setpassword", Boolean.TRUE);
                    intent.putExtra("randomInt", mRandomInt);
                    startActivity(intent);
                    // This screen is added to the activity list after the next one is launched,
                    // and it is not finished here.
                    addActivityToList();
                    break;
                case -1:
                    Toast.makeText(ForgetPasswordPhoneActivity.this, result.getErrorMsg(),
                            Toast.LENGTH_SHORT).show();
                    break;
                // A -3 shows the fixed timeout message, while -1 shows the server's text.
                case -3:
                    Toast.makeText(ForgetPasswordPhoneActivity.this,
                            R.string.http_request_timeout_exception, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    };

}
