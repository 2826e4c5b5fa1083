/*
 * Login screen that takes a phone number and a password and posts them to SelfRegisterLoginTask.
 * While the user types, the phone field is reformatted into 3-4-4 digit groups, and the submit
 * button is enabled only when both fields hold text. The phone watcher saves the edit start and
 * the old text in beforeTextChanged so that afterTextChanged can put the cursor back after the
 * rewrite. The task reports through loginListener, which opens the verify screen, or stores the
 * account and moves on, or shows an error toast.
 */
package com.talreren.welove.ee.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.ProgressUtils;
import com.talreren.sdk.util.StringUtils;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.WLActivity;
import com.talreren.welove.ee.activity.register.IRegisterCallback;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.Account;
import com.talreren.welove.ee.manager.PreferencesHelper;
import com.talreren.welove.ee.task.impl.SelfRegisterLoginTask;

public class NewLoginActivity extends WLActivity {
    private EditText mPhoneEditText;
    private TextView mForgetPassword;
    private EditText mPasswordEditText;
    /**
     * True while afterTextChanged rewrites the phone text. The rewrite fires the watcher again,
     * and the flag makes those nested calls skip reformatting.
     */
    private boolean mFormatting;
    /**
     * Offset where the latest edit began, saved in beforeTextChanged and read in the next
     * afterTextChanged.
     */
    private int mLastStartLocation;
    private String mLastBeforeText;
    boolean isPhoneEdit = true;
    private Button mSubmit_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_cn);
        mPhoneEditText = (EditText) findViewById(R.id.phone_edittext);
        mPhoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                // Saved before the change so the cursor can later be placed relative to the old
                // text and the edit position.
                mLastStartLocation = start;
                mLastBeforeText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including the nested calls made while the text is being
                // reformatted, so the button state always matches the final text.
                if (mPasswordEditText.getText().length() > 0
                        && mPhoneEditText.getText().length() > 0) {
                    mSubmit_btn.setEnabled(true);
                } else {
                    mSubmit_btn.setEnabled(false);
                }

                if (!mFormatting) {
                    mFormatting = true;

                    int curPos = mLastStartLocation;
                    String beforeValue = mLastBeforeText;
                    String currentValue = s.toString();
                    // Also rewrites s in place, which is what re-enters this watcher.
                    String formattedValue = formatUsNumber(s);

                    // Insertion keeps the cursor the same distance from the end as in the old
                    // text. For example, "138 1234" (8 chars) with '5' typed at start 8 becomes
                    // "138 1234 5" (10 chars), and the cursor goes to 10 - (8 - 8) = 10.
                    if (currentValue.length() > beforeValue.length()) {
                        int setCusorPos = formattedValue.length()
                                - (beforeValue.length() - curPos);
                        mPhoneEditText.setSelection(setCusorPos < 0 ? 0
                                : setCusorPos);
                    } else {
                        // Deletion example: removing the space at start 3 of "138 1234" leaves
                        // "1381234" (7 chars). It reformats to "138 1234" (8 chars), so the cursor
                        // is 8 - (7 - 3) = 4. The char before it is a space, so the cursor steps
                        // back to 3.
                        int setCusorPos = formattedValue.length()
                                - (currentValue.length() - curPos);
                        if (setCusorPos > 0
                                && !Character.isDigit(formattedValue
                                        .charAt(setCusorPos - 1))) {
                            setCusorPos--;
                        }
                        mPhoneEditText.setSelection(setCusorPos < 0 ? 0
                                : setCusorPos);
                    }
                    // Cleared only after setSelection, so the selection change is made with nested
                    // reformatting still blocked.
                    mFormatting = false;
                }
            }
        });
        mPasswordEditText = (EditText) findViewById(R.id.password_edittext);
        // Pressing the keyboard's Done key submits only when the button is enabled, that is, when
        // both fields are non-empty.
        mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (mSubmit_btn.isEnabled()) {
                        submit();
                    }
                }
                // Returning false lets the default editor-action handling still run after submit.
                return false;
            }
        });
        mPasswordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                /**
                 * 验证
                 */
                if (mPasswordEditText.getText().length() > 0
                        && mPhoneEditText.getText().length() > 0) {
                    mSubmit_btn.setEnabled(true);
                } else {
                    mSubmit_btn.setEnabled(false);
                }
            }
        });
        mForgetPassword = (TextView) findViewById(R.id.textview);
        mForgetPassword.setOnClickListener(this);
        mSubmit_btn = (Button) findViewById(R.id.submit_btn);
        mSubmit_btn.setOnClickListener(this);
        initViews();
        setIsShowFloatFeedBack(false);
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard of whichever view has focus before the screen pauses. If nothing
        // is focused, there is no token to hide.
        InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = this.getCurrentFocus();
        if (v != null) {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.onPause();
    }

    /**
     * True for null, for the empty string, or when every char is a space, tab, CR or LF. Any other
     * char, including other whitespace, makes it false.
     */
    public static boolean isBlank(String input) {
        if ((input == null) || ("".equals(input))) {
            return true;
        }
        int j = input.length();
        for (int i = 0; i < j; i++) {
            char c = input.charAt(i);
            if (!((c == ' ') || (c == '\t') || (c == '\r') || (c == '\n'))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 初始化界面
     */
    protected void initViews() {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mActionBar.setHomeAsUpIndicator(R.drawable.ic_action_close);
        setActionBarTitle(getString(R.string.login));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Sets the title of the action bar's right-hand item to "complete"; returning true shows
        // the menu.
        getActionBarRightItem().setTitle(R.string.complete);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home/up button has an action. Returning true for every item means none reaches
        // the superclass handler.
        switch (item.getItemId()) {
        case android.R.id.home:
            removeLastActivityToList();
            finish();
            break;
        }
        return true;
    }

    @Override
    public void onDebouncedClick(View v) {
        switch (v.getId()) {
        case R.id.textview:
            Intent intent = new Intent(NewLoginActivity.this,
                    ForgetPasswordPhoneActivity.class);
            // Spaces added by the formatter are removed. The number is passed on only when it is a
            // valid mobile number, so the next screen opens empty otherwise.
            String aphone = mPhoneEditText.getText().toString().replaceAll(" ", "").trim();
            if (StringUtils.isMobileNO(aphone)) {
                    intent.putExtra("phone", aphone);
            }
            startActivity(intent);
            break;
        case R.id.submit_btn:
            submit();
            break;
        default:
            break;
        }
    }

    public void submit() {
        // Strips the formatter's spaces from the phone and trims the password before validating.
        // Nothing is sent unless checkPhoneAndEmail_Pwd passes.
        String phone_email = mPhoneEditText.getText().toString().replaceAll(" ", "").trim();
        String pwd = mPasswordEditText.getText().toString().trim();
        if (checkPhoneAndEmail_Pwd(phone_email, pwd)) {
            SelfRegisterLoginTask task = new SelfRegisterLoginTask(
                    NewLoginActivity.this, loginListener,
                    TaskKey.REGISTER_LOGIN);
           
            task.commit(phone_email, pwd);
        }
    }

    /**
     * Same flow as submit, but with values passed in directly instead of read from the fields.
     */
    public void testSubmit(String phone_email, String pwd) {
        if (checkPhoneAndEmail_Pwd(phone_email, pwd)) {
            SelfRegisterLoginTask task = new SelfRegisterLoginTask(
                    NewLoginActivity.this, loginListener,
                    TaskKey.REGISTER_LOGIN);

            task.commit(phone_email, pwd);
        }
    }

    /**
     * Checks the phone first, then the password length, then blankness. The first failure shows
     * its toast and returns false.
     */
    public boolean checkPhoneAndEmail_Pwd(String phone_email, String pwd) {
        boolean isRight = false;
        if (isMobileNum(phone_email)) {
            // Accepts 6 to 20 characters inclusive.
            if (pwd.length() > 5 && pwd.length() < 21) {
                if (isBlank(pwd)) {
                    ToastUtils.ErrorToast(NewLoginActivity.this,
                            R.string.password_can_not_be_blank, Toast.LENGTH_SHORT);
                } else {
                    isRight = true;
                }
            } else {
                ToastUtils.ErrorToast(NewLoginActivity.this,
                        R.string.password_length_not_enough, Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtils.ErrorToast(NewLoginActivity.this, R.string.phone_format_error, Toast.LENGTH_SHORT);
        }
        return isRight;
    }

    /**
     * Deletes every non-digit from the Editable itself, then regroups the digits. More than 3
     * digits gives a group of 3 and a space. More than 4 digits left gives a group of 4 and a
     * space. The rest is appended as is. "13812345678" becomes "138 1234 5678", "1234567" becomes
     * "123 4567", and "123" stays "123".
     */
    private String formatUsNumber(Editable text) {
        StringBuilder formattedString = new StringBuilder();

        // Remove everything except digits
        int p = 0;
        // p advances only when the char is kept, because a delete shifts the next char into
        // position p.
        while (p < text.length()) {
            char ch = text.charAt(p);
            if (!Character.isDigit(ch)) {
                text.delete(p, p + 1);
            } else {
                p++;
            }
        }

        // Now only digits are remaining
        String allDigitString = text.toString();

        int totalDigitCount = allDigitString.length();

        int alreadyPlacedDigitCount = 0;

        if (totalDigitCount - alreadyPlacedDigitCount > 3) {
            formattedString.append(allDigitString.substring(
                    alreadyPlacedDigitCount, +3)
                    + " ");
            alreadyPlacedDigitCount += 3;
        }

        if (totalDigitCount - alreadyPlacedDigitCount > 4) {
            formattedString.append(allDigitString.substring(
                    alreadyPlacedDigitCount, +alreadyPlacedDigitCount + 4)
                    + " ");
            alreadyPlacedDigitCount += 4;
        }

        if (totalDigitCount > alreadyPlacedDigitCount) {
            formattedString
                    .append(allDigitString.substring(alreadyPlacedDigitCount));
        }

        // Replaces the Editable's content with the grouped string, so the caller's s and the
        // returned value match.
        text.clear();
        text.append(formattedString.toString());

        return formattedString.toString();
    }

    private TaskListener<Account> loginListener = new TaskListener<Account>(
            null) {
        // Disables the button and shows progress so the same login cannot be sent twice while the
        // task runs.
        public boolean preExecute(BaseTask<Account> task, Integer taskKey) {
            mSubmit_btn.setEnabled(false);
            setProgressBarIndeterminateVisibility(true);
            showProgressDialog(R.string.logging_in);
            return super.preExecute(task, taskKey);
        }

        public void onResult(TaskResult<Account> result) {
            // Progress is closed and the button re-enabled for every result code, including codes
            // not handled below.
            ProgressUtils.closeProgressDialog();
            mSubmit_btn.setEnabled(true);
            setProgressBarIndeterminateVisibility(false);
            switch (result.getCode()) {
            case 1:
                // When loginType is 1, the user goes to the verify screen with the stripped phone
                // and trimmed password, and all activities are finished.
                if (result.getData().loginType == 1) {
                    TalrerenApplication.getAccount().registerType = result
                            .getData().registerType;
                    Intent verifyCodeIntent = new Intent(NewLoginActivity.this,
                            ForgetPasswordVerifyActivity.class);
                    verifyCodeIntent.putExtra("phone", mPhoneEditText.getText().toString().replaceAll(" ", "").trim());
                    verifyCodeIntent.putExtra("password",mPasswordEditText.getText().toString().trim());
                    startActivity(verifyCodeIntent);
                    finishAllActivity();
                } else {
                    TalrerenApplication.setAccount(result.getData());
                    // Credentials are saved for auto-login only when auto-login is not already
                    // set.
                    if (!PreferencesHelper.isAutoLogin()) {
                        PreferencesHelper.setAccountAuto(
                                mPhoneEditText.getText().toString().replaceAll(" ", "").trim(),
                                mPasswordEditText.getText()
                                        .toString());
                    }
                    TalrerenApplication.getAccount().registerType = result
                            .getData().registerType;
                    // The callback passed here has empty methods, so nothing runs back in this
                    // screen.
                    TalrerenApplication.gotoActivitity(NewLoginActivity.this,
                            result.getData(), new IRegisterCallback() {

                                @Override
                                public void preExecute() {
                                }

                                @Override
                                public void onResult() {
                                }
                            });
                }
                break;
            case -3:
                ToastUtils.ErrorToast(NewLoginActivity.this,
                        R.string.http_request_timeout_exception, Toast.LENGTH_SHORT);
                break;
            case -1:
                // For any error code other than -103, the forget-password link is made visible.
                // The server's message is shown in every -1 case.
                if (result.getErrorCode() != -103) {
                    mForgetPassword.setVisibility(View.VISIBLE);
                }
                ToastUtils.ErrorToast(NewLoginActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT);
                break;
            }
        }
    };

    public static boolean isMobileNum(String num) {
        return StringUtils.isMobileNO(num);
    }

}
