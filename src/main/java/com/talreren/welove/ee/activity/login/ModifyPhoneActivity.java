/*
 * Lets the user enter a different phone number during password recovery and requests a code for
 * it. It returns the number and the new randomInt to the caller instead of opening another screen.
 * It reuses the phone-entry layout and gating of the first recovery step: each edit enables submit
 * through isMobileNO, and a non-empty "phone" extra enables it directly when it prefills the
 * field. On result code 1 it sets RESULT_OK with "phone" and "randomInt" and finishes; on -1 or -3
 * it shows a toast and stays open.
 */
package com.talreren.welove.ee.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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

public class ModifyPhoneActivity extends WLActivity {
    private EditText mPhoneEditText;
    private Button mSumbitBtn;
    /**
     * Holds only the optional "phone" extra; the returned number is read from the field, not from
     * here.
     */
    String mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_send_phone);
        mSumbitBtn = (Button) findViewById(R.id.submit_btn);
        mSumbitBtn.setOnClickListener(this);
        mPhone = getIntent().getStringExtra("phone");
        mPhoneEditText = (EditText) findViewById(R.id.phone_input);
        // The prefill happens before the watcher is attached, so the button is enabled directly
        // here rather than through isMobileNO.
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
                // The button is enabled only while the number is valid.
                if (StringUtils.isMobileNO(mPhoneEditText.getText().toString().trim())) {
                    mSumbitBtn.setEnabled(true);
                } else {
                    mSumbitBtn.setEnabled(false);
                }
            }
        });
        mPhoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 对Done(EditorInfo.IME_ACTION_DONE)键进行监听
                if (actionId == EditorInfo.IME_ACTION_DONE && mSumbitBtn.isEnabled()) {
                    // Done submits only while the button is enabled, so it cannot send a number
                    // the watcher has rejected.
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
    public void onDebouncedClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // The screen finishes once the code is sent, handing back the new number and the
                // randomInt that goes with its code.
                GetVerifyCodeTask getVerifyCodetask = new GetVerifyCodeTask(
                        ModifyPhoneActivity.this, getVerifyCodeTaskListener,
                        TaskKey.GET_VERIFY_CODE);
                // The trimmed field text is sent; the leading 11 is passed as is.
                getVerifyCodetask.commit(11, mPhoneEditText.getText().toString().trim());
                break;
        }
    }

    private TaskListener<VerifyCodeDetail> getVerifyCodeTaskListener = new TaskListener<VerifyCodeDetail>(null) {

        @Override
        public void onResult(TaskResult<VerifyCodeDetail> result) {
            switch (result.getCode()) {
                case 1:
                    // The target class of this intent is not used by setResult.
                    Intent data = new Intent(ModifyPhoneActivity.this,ForgetPasswordVerifyActivity.class);
                    // The field is read again when the result arrives, so the returned number is
                    // whatever the field holds at that moment.
                    data.putExtra("phone", mPhoneEditText.getText().toString().trim());
                    data.putExtra("randomInt", result.getData().randomInt);
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                case -1:
                    // Failures leave the screen open with no result set; if the user then backs
                    // out, the caller gets RESULT_CANCELED and keeps its old number.
                    Toast.makeText(ModifyPhoneActivity.this, result.getErrorMsg(),
                            Toast.LENGTH_SHORT).show();
                    break;
                case -3:
                    Toast.makeText(ModifyPhoneActivity.this,
                            R.string.http_request_timeout_exception, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    };

}
