/*
 * Second step of password recovery: the user types the code sent to mPhone, and a check task
 * confirms it before ForgetPasswordForNewActivity opens with the same phone and randomInt. A
 * 60-second countdown, started in onCreate and again on each resend, keeps the resend button
 * disabled. The code-request listener stops the countdown early and re-enables the button when a
 * resend fails. The user can switch numbers through ModifyPhoneActivity, whose result replaces
 * mPhone and mRandomInt, so later checks and resends use the new number. mRandomInt is written by
 * the intent, by a successful resend and by a phone change, and is read by the check and passed to
 * the next screen.
 */
package com.talreren.welove.ee.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.ProgressUtils;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.WLActivity;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.VerifyCodeDetail;
import com.talreren.welove.ee.task.impl.EECheckVerifyCodeTask;
import com.talreren.welove.ee.task.impl.GetVerifyCodeTask;

/**
 * 忘记密码的验证界面
 */
public class ForgetPasswordVerifyActivity extends WLActivity {
    private TextView mPhoneNumber;
    private TextView mChangePhoneNumber;
    private Button mVerifyBtn;
    private EditText mVerifyEditText;
    private Button mSumbitBtn;
    private String mPhone;
    /**
     * Holds the code read on the last submit; each submit overwrites it.
     */
    String mVerifyCode;
    /**
     * One timer is reused for every countdown and cancelled in onDestroy, so its callbacks stop
     * touching the button once the screen is gone.
     */
    private CountDownTimer mTimer;
    private int mRandomInt = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password_verify);
        mVerifyBtn = (Button) findViewById(R.id.verify_btn);
        mVerifyBtn.setOnClickListener(this);
        mSumbitBtn = (Button) findViewById(R.id.submit_btn);

        mSumbitBtn.setOnClickListener(this);
        mPhone = getIntent().getStringExtra("phone");
        mRandomInt = getIntent().getIntExtra("randomInt", -1);
        mVerifyEditText = (EditText) findViewById(R.id.verify_input);
        // 60000 ms in 1000 ms steps; the countdown starts as the screen opens, and the first tick
        // disables the resend button.
        mTimer = new GetVerifyCodeCountDownTimer(60000, 1000);
        mTimer.start();
        mVerifyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // More than three characters enables submit, matching the minimum of four that
                // onDebouncedClick checks after trimming.
                mSumbitBtn.setEnabled(s.length() > 3);
            }
        });
        mPhoneNumber = (TextView) findViewById(R.id.phone_textview);
        mPhoneNumber.setText(mPhone);
        mVerifyEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns false without acting, so editor actions keep their default handling and
                // Done does not submit on this screen.
                return false;
            }
        });
        mChangePhoneNumber = (TextView) findViewById(R.id.chnagephone_textview);
        mChangePhoneNumber.setOnClickListener(this);
        setIsShowFloatFeedBack(false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setActionBarTitle(R.string.input_verify);
    }

    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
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
                mVerifyCode = mVerifyEditText.getText().toString().trim();
                // Example: " 123" has four raw characters and enables the button, but it trims to
                // three and is stopped here with a toast.
                if (mVerifyCode.length() < 4) {
                    ToastUtils.ErrorToast(this, R.string.verifycode_length_not_enough, 0);
                    return;
                }
                String code = mVerifyEditText.getText().toString().trim();
                EECheckVerifyCodeTask task = new EECheckVerifyCodeTask(this, eeCheckVerifyCodeTaskListener,
                        TaskKey.EE_CHECK_VERIFYCODE);
                // mRandomInt may have been replaced by a resend or a phone change since onCreate;
                // the trailing 2 is passed as is.
                task.commit(mPhone, code, mRandomInt , 2);
                break;

            case R.id.verify_btn:
                // The countdown starts again before the request is sent, so the resend button is
                // locked at once; getCodeListener unlocks it if the request fails.
                mTimer.start();
                GetVerifyCodeTask getVerifyCodetask = new GetVerifyCodeTask(
                        ForgetPasswordVerifyActivity.this, getCodeListener,
                        TaskKey.GET_VERIFY_CODE);
                getVerifyCodetask.commit(11, mPhone);
                break;
            case R.id.chnagephone_textview:
                Intent intent = new Intent(this, ModifyPhoneActivity.class);
                // The outcome comes back in onActivityResult under the request code CHANGE_PHONE.
                startActivityForResult(intent, CHANGE_PHONE);
                break;
            default:
                break;
        }
    }
    /**
     * Request code that marks the ModifyPhoneActivity result in onActivityResult.
     */
    public static final int CHANGE_PHONE = 11;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // 11 表示重新请求验证码 然后完成后由修改手机界面回到验证界面 修改成新的手机号码
        if (requestCode == CHANGE_PHONE && resultCode == RESULT_OK) {
            // When RESULT_OK is returned, ModifyPhoneActivity always supplies data with a "phone"
            // extra and the "randomInt" of the code sent to it.
            mPhone = data.getStringExtra("phone");
            // If the extra is missing, the current randomInt is kept rather than reset.
            mRandomInt = data.getIntExtra("randomInt", mRandomInt);
            // Only the shown number and the two fields change; the countdown is not restarted
            // here.
            mPhoneNumber.setText(mPhone);
        }
    }

    // 检验验证码正确性的回调处理
    private TaskListener<Void> eeCheckVerifyCodeTaskListener = new TaskListener<Void>(null) {

        @Override
        public boolean preExecute(BaseTask<Void> task, Integer taskKey) {
            setEnabledActionBarRightItem(false);
            setProgressBarIndeterminateVisibility(true);
            showProgressDialog(R.string.validate_ing);
            return super.preExecute(task, taskKey);
        }

        @Override
        public void onResult(TaskResult<Void> result) {
            // Progress UI is undone before the switch, so every result code, ignored ones
            // included, re-enables the action bar item and closes the dialog.
            ProgressUtils.closeProgressDialog();
            setEnabledActionBarRightItem(true);
            setProgressBarIndeterminateVisibility(false);
            Intent intent;
            switch (result.getCode()) {
                case 1:
                    intent = new Intent(ForgetPasswordVerifyActivity.this,
                            ForgetPasswordForNewActivity.class);
                    intent.putExtra("phone", mPhone);
                    intent.putExtra("setpassword", Boolean.TRUE);
                    intent.putExtra("randomInt", mRandomInt);
                    startActivity(intent);
                    // This screen is added to the activity list and is not finished, so it stays
                    // under the password screen.
                    addActivityToList();
                    break;
                case -1:
                    ToastUtils.ErrorToast(ForgetPasswordVerifyActivity.this, result.getErrorMsg(), 0);
                    break;
                case -3:
                    Toast.makeText(ForgetPasswordVerifyActivity.this,
                            R.string.http_request_timeout_exception, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    };

    // 从验证码界面获取验证码的回调处理
    private TaskListener<VerifyCodeDetail> getCodeListener = new TaskListener<VerifyCodeDetail>(null) {

        @Override
        public boolean preExecute(BaseTask<VerifyCodeDetail> task, Integer taskKey) {
            return super.preExecute(task, taskKey);
        }

        @Override
        public void onResult(TaskResult<VerifyCodeDetail> result) {
            switch (result.getCode()) {
                case 1:
                    // A successful resend brings a new randomInt, which the next check sends in
                    // place of the old one.
                    mRandomInt = result.getData().randomInt;
                    break;
                case -1:
                    ToastUtils.ErrorToast(ForgetPasswordVerifyActivity.this, result.getErrorMsg(), 0);
                    // CountDownTimer.cancel does not call onFinish, so the button state that
                    // onFinish would set is restored by hand.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mVerifyBtn.setEnabled(true);
                        mVerifyBtn.setTextSize(17.3f);
                        mVerifyBtn.setText(R.string.get_again);
                    }
                    break;
                case -3:
                    Toast.makeText(ForgetPasswordVerifyActivity.this,
                            R.string.http_request_timeout_exception, Toast.LENGTH_SHORT).show();
                    // Same reset as the -1 branch, shown after the timeout message.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mVerifyBtn.setEnabled(true);
                        mVerifyBtn.setTextSize(17.3f);
                        mVerifyBtn.setText(R.string.get_again);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Non-static inner class, so its callbacks can reach mVerifyBtn of the enclosing screen.
     */
    class GetVerifyCodeCountDownTimer extends CountDownTimer {
        public GetVerifyCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mVerifyBtn.setEnabled(true);
            mVerifyBtn.setTextSize(17.3f);
            mVerifyBtn.setText(R.string.get_again);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mVerifyBtn.setEnabled(false);
            // Seconds left are truncated by integer division: 42999 ms shows as 42 in the
            // time_to_wait format. The smaller 12f size is used during the countdown, and onFinish
            // restores 17.3f.
            String waitTime = String.format(
                    ForgetPasswordVerifyActivity.this.getResources().getString(
                            R.string.time_to_wait), millisUntilFinished / 1000);
            mVerifyBtn.setText(waitTime);
            mVerifyBtn.setTextSize(12f);
        }
    }
}
