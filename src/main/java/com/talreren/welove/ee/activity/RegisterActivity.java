/*
 * Runs a three-step phone registration. Step one validates the phone number, plus a company code
 * when registerType equals company, through EEValidateTask. Step two checks a verification code
 * through EECheckVerifyCodeTask, and step three submits the password through RegisterTask. curStep
 * picks the visible layout and the submit method that the shared next button and the keyboard Done
 * actions call. The validate and check listeners advance only on result code 1, carrying randomInt
 * and companyName forward, while a CountDownTimer locks the resend button and a TextWatcher groups
 * phone digits 3-4-4.
 */
package com.talreren.welove.ee.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.ProgressUtils;
import com.talreren.sdk.util.StringUtils;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.Account;
import com.talreren.welove.ee.entity.EEValidateDetail;
import com.talreren.welove.ee.entity.VerifyCodeDetail;
import com.talreren.welove.ee.task.impl.EECheckVerifyCodeTask;
import com.talreren.welove.ee.task.impl.EEValidateTask;
import com.talreren.welove.ee.task.impl.GetVerifyCodeTask;
import com.talreren.welove.ee.task.impl.RegisterTask;
import com.talreren.welove.ui.wizardpager.StepPagerStrip;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册
 */
public class RegisterActivity extends WLActivity {

	private Context mContext;
	private TextView mVerifyIdentityTextView;
	private EditText mPhoneEditText;
	private EditText mCodeEditText;
	private EditText mPasswordEditText;// 密码输入框
	private EditText mPasswordEditText_2;// 确认密码输入框
	private EditText mVerifyCodeEditText;// 校验码输入框
	private TextView showPhoneNumberTextView;// 显示手机号码
	private Button mSumbitBtn;
	private Button mNextBtn;

	/**
	 * Holds 0, 1 or 2, set only by the gotoStep methods; onDebouncedClick reads it to decide which
	 * submitStep method the next button runs.
	 */
	private int curStep = 0; // 当前步骤
	private StepPagerStrip stepPagerStrip;
	private RelativeLayout stepFirst;
	private RelativeLayout stepSecond;
	private RelativeLayout stepThird;
	/**
	 * Shared by onCreate, gotoStepSecond and the resend click. Each start() restarts the 60-second
	 * lock on the resend button, and getCodeListener cancels it when a request fails.
	 */
	private CountDownTimer timer;

	/**
	 * Snapshot of the phone text and edit start taken in beforeTextChanged, used by
	 * afterTextChanged to place the cursor after reformatting.
	 */
	private String mLastBeforeText;
	private int mLastStartLocation;
	/**
	 * Re-entry guard: formatUsNumber edits the Editable, which fires this watcher again, and the
	 * flag stops the nested call from formatting a second time.
	 */
	private boolean mFormatting;

	// 注册方式
	private int registerType;
	// 校验码
	private int randomInt = -1;
	// 公司
	private int company = 0;

	/**
	 * Filled from the validate response and sent with RegisterTask; cleared to "" before
	 * registering when registerType is not company.
	 */
	private String companyName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.register);

		// Requires the launching Intent to carry extras with REGISTER_TYPE; the value decides
		// whether the company code field is shown and checked.
		registerType = getIntent().getExtras().getInt(StartActivity.REGISTER_TYPE);

        stepPagerStrip = (StepPagerStrip) findViewById(R.id.strip);
        stepPagerStrip.setPageCount(3);

        stepFirst = (RelativeLayout) findViewById(R.id.firstStep);
        stepSecond = (RelativeLayout) findViewById(R.id.secondStep);
        stepThird = (RelativeLayout) findViewById(R.id.thirdStep);

		// 第1步
		mVerifyIdentityTextView = (TextView) findViewById(R.id.tip_textview);
		mPhoneEditText = (EditText) findViewById(R.id.phone_edittext);
		mPhoneEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				mLastStartLocation = start;
				mLastBeforeText = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// For the company type, next is enabled only when both phone and company code are
				// non-empty; otherwise the phone alone decides.
				if (registerType == company) {
					if (mCodeEditText.getText().toString().length() > 0
							&& s.length() > 0) {
						mNextBtn.setEnabled(true);
					} else {
						mNextBtn.setEnabled(false);
					}
				} else {
					if (s.length() > 0) {
						mNextBtn.setEnabled(true);
					} else {
						mNextBtn.setEnabled(false);
					}
				}

				if (!mFormatting) {
					mFormatting = true;

					// Copied into locals before formatUsNumber runs, because its delete, clear and
					// append calls re-enter beforeTextChanged and overwrite these fields.
					int curPos = mLastStartLocation;
					String beforeValue = mLastBeforeText;
					String currentValue = s.toString();
					String formattedValue = formatUsNumber(s);
					// Insertion case: keep the same distance from the end. Example: "138 1234"
					// with the cursor at 8, typing 5 gives "138 1234 5" (10 chars), so the cursor
					// goes to 10 - (8 - 8) = 10.
					if (currentValue.length() > beforeValue.length()) {
						int setCusorPos = formattedValue.length()
								- (beforeValue.length() - curPos);
						mPhoneEditText
								.setSelection((setCusorPos < 0) ? 0
										: setCusorPos);
					} else {
						// Deletion case. Example: deleting the last char of "138 1234 5" (start 9)
						// leaves "138 1234 " (9 chars), which formats to "138 1234" (8 chars), so
						// the cursor is 8 - (9 - 9) = 8.
						int setCusorPos = formattedValue.length()
								- (currentValue.length() - curPos);
						// If the cursor would sit just after a separator space, it moves one step
						// left so the next backspace removes a digit instead of the space.
						if (setCusorPos > 0
								&& !Character.isDigit(formattedValue
										.charAt(setCusorPos - 1))) {
							setCusorPos--;
						}
						mPhoneEditText
								.setSelection((setCusorPos < 0) ? 0
										: setCusorPos);
					}
					mFormatting = false;
				}
			}
		});

		mCodeEditText = (EditText) findViewById(R.id.code_edittext);
		mCodeEditText.addTextChangedListener(new TextWatcher() {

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
				// Same both-fields rule as the phone watcher, applied when the company code
				// changes.
				if (mPhoneEditText.getText().toString().length() > 0
						&& s.length() > 0) {
					mNextBtn.setEnabled(true);
				} else {
					mNextBtn.setEnabled(false);
				}
			}
		});
		mCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Done submits only when the action bar's right item is enabled. Returning false
				// leaves the event unconsumed, so the default IME handling still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE
						&& getActionBarRightItem().isEnabled()) {
					submitStepFirst();
				}
				return false;
			}
		});

		// 第3步
		mPasswordEditText = (EditText) findViewById(R.id.password_edittext);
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
				// Next is enabled only when both password fields are non-empty and equal; the twin
				// watcher below applies the same test from the other field.
				if (s.toString().length() > 0
						&& mPasswordEditText_2.getText().toString().length() > 0
						&& s.toString().equals(
								mPasswordEditText_2.getText().toString())) {
					mNextBtn.setEnabled(true);
				} else {
					mNextBtn.setEnabled(false);
				}
			}
		});

		mPasswordEditText_2 = (EditText) findViewById(R.id.password_edittext_2);
		mPasswordEditText_2.addTextChangedListener(new TextWatcher() {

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
				if (s.toString().length() > 0
						&& mPasswordEditText.getText().toString().length() > 0
						&& s.toString().equals(
								mPasswordEditText.getText().toString())) {
					mNextBtn.setEnabled(true);
				} else {
					mNextBtn.setEnabled(false);
				}
			}
		});

		mPasswordEditText_2
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE
								&& getActionBarRightItem().isEnabled()) {
							submitStepThird();
						}
						return false;
					}
				});

		// 第2步
		mVerifyCodeEditText = (EditText) findViewById(R.id.verify_input);
		mVerifyCodeEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Step two's next button depends only on the verification code being non-empty.
				if (s.toString().length() > 0) {
					mNextBtn.setEnabled(true);
				} else {
					mNextBtn.setEnabled(false);
				}
			}
		});

		mVerifyCodeEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE
								&& getActionBarRightItem().isEnabled()) {
							submitStepSecond();
						}
						return false;
					}
				});

		// 显示手机号码
		showPhoneNumberTextView = (TextView) findViewById(R.id.show_phonenumber_textview);
		// 获取验证码按钮
		mSumbitBtn = (Button) findViewById(R.id.verify_btn);
		// Both buttons route through onDebouncedClick via this activity, which dispatches on view
		// id.
		mSumbitBtn.setOnClickListener(this);
		// 下一步按钮
		mNextBtn = (Button) findViewById(R.id.submit_btn);
		mNextBtn.setOnClickListener(this);

		// 启动倒计时器
		timer = new GetVerifyCodeCountDownTimer(60000, 1000);
		// The resend button starts locked because the countdown begins at creation, before any
		// code has been requested.
		timer.start();

		// The activity always opens on step one regardless of saved state.
		gotoStepFirst();
		// 隐藏悬浮反馈
		setIsShowFloatFeedBack(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home closes the whole registration after removing this activity from the base
				// class's list; the method still returns false for every item.
				removeLastActivityToList();
				finish();
				break;

		}
		return false;
	}

	@Override
	public void onDebouncedClick(View v) {
		switch (v.getId()) {
			case R.id.submit_btn:
				if (curStep == 0) {
					submitStepFirst();
				} else if (curStep == 1) {
					submitStepSecond();
				} else if (curStep == 2) {
					submitStepThird();
				}
				break;
			case R.id.verify_btn:
				// Restarting the countdown before the request locks the resend button at once;
				// getCodeListener cancels it again on failure.
				timer.start();
				GetVerifyCodeTask getVerifyCodetask = new GetVerifyCodeTask(this,
						getCodeListener, TaskKey.GET_VERIFY_CODE);
				// Spaces are stripped because the phone field holds the 3-4-4 grouped text
				// produced by formatUsNumber.
				String phone = mPhoneEditText.getText().toString()
						.replaceAll(" ", "").trim();
				getVerifyCodetask.commit(12, phone);
				break;
			case R.id.join:
				Intent intent = new Intent(mContext, RegisterJoinInActivity.class);
				startActivity(intent);
				break;
		}

	}

	private void gotoStepFirst() {

		curStep = 0;

		// Hides the company prompt and code field for non-company registration; the company type
		// keeps them as laid out.
		if (registerType != company) {
			mVerifyIdentityTextView.setVisibility(View.GONE);
			mCodeEditText.setVisibility(View.GONE);
		}

		stepPagerStrip.setCurrentPage(curStep);

		stepFirst.setVisibility(View.VISIBLE);
		stepSecond.setVisibility(View.GONE);
		stepThird.setVisibility(View.GONE);
	}

	private void gotoStepSecond() {

		curStep = 1;

		setActionBarTitle(R.string.input_verify);

		// Marks the step as completed on the strip before moving the current page to it.
		stepPagerStrip.setCurentSuccessStep(curStep);
		stepPagerStrip.setCurrentPage(curStep);

		// 显示手机号码
		String phone = mPhoneEditText.getText().toString()
				.replaceAll(" ", "").trim();
		showPhoneNumberTextView.setText(phone);

		stepFirst.setVisibility(View.GONE);
		stepSecond.setVisibility(View.VISIBLE);
		stepThird.setVisibility(View.GONE);

		mVerifyCodeEditText.requestFocus();

		// Restarts the resend countdown when step two opens, so the button stays locked for 60
		// seconds here too.
		timer.start();

		Timer timers = new Timer();
		// Runs once after 1000 ms on the java.util.Timer's own thread, not the UI thread, to
		// request the keyboard for the code field.
		timers.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mVerifyCodeEditText, 0);
			}
		}, 1000);
	}

	private void gotoStepThird() {

		curStep = 2;

		setActionBarTitle(R.string.titlebar_set_password);

		stepPagerStrip.setCurentSuccessStep(curStep);
		stepPagerStrip.setCurrentPage(curStep);

		stepFirst.setVisibility(View.GONE);
		stepSecond.setVisibility(View.GONE);
		stepThird.setVisibility(View.VISIBLE);

		mPasswordEditText.requestFocus();
	}

	private void submitStepFirst() {
		// 号码
		String phone = mPhoneEditText.getText().toString().replaceAll(" ", "")
				.trim();
		// Defaults to a single space, not "", so the company-code emptiness check below passes for
		// non-company types while the space itself is sent as the code.
		String code = " ";
		if(registerType == company) {
			code = mCodeEditText.getText().toString().trim();
		}
		// Checks run in order (empty, mobile pattern, exactly 11 digits, company code), and only
		// the first failure is shown as a toast.
		if (phone.length() == 0) {
			ToastUtils.ErrorToast(RegisterActivity.this, R.string.phone_null, 0);
		} else if (!isMobileNum(phone)) {
			ToastUtils
					.ErrorToast(RegisterActivity.this, R.string.phone_error, 0);
		} else if (phone.length() != 11) {
			ToastUtils.ErrorToast(RegisterActivity.this,
					R.string.phone_number_hint, 0);
		} else if (code.length() == 0) {
			ToastUtils
					.ErrorToast(RegisterActivity.this, R.string.company_null, 0);
		} else {
			EEValidateTask task = new EEValidateTask(this, eeValidateTaskListener, TaskKey.EE_VALIDATE);
			task.commit(registerType, phone, code);
		}
	}

	private void submitStepSecond() {

		String phone = mPhoneEditText.getText().toString().replaceAll(" ", "")
				.trim();
		String code = mVerifyCodeEditText.getText().toString().trim();
		if (code.length() == 0) {
			ToastUtils.ErrorToast(RegisterActivity.this,
					R.string.validate_code_null, 0);
		} else {
            EECheckVerifyCodeTask task = new EECheckVerifyCodeTask(this,
                    eeCheckVerifyCodeTaskListener, TaskKey.EE_CHECK_VERIFYCODE);
            // randomInt comes from the latest validate or get-code response and stays -1 if
            // neither has returned code 1.
            task.commit(phone, code, randomInt, registerType);
		}
	}

	private void submitStepThird() {
		String phone = mPhoneEditText.getText().toString().replaceAll(" ", "")
				.trim();
		// 验证密码
		String password = mPasswordEditText.getText().toString();
		String password_2 = mPasswordEditText_2.getText().toString();
		if (password.length() == 0) {
			ToastUtils.ErrorToast(RegisterActivity.this,
					R.string.password_null,0);
		} else if (password.contains(" ")) {
			ToastUtils.ErrorToast(RegisterActivity.this,
					R.string.password_contains_space, 0);
		} else if (!password.equals(password_2)) {
			ToastUtils.ErrorToast(RegisterActivity.this,
					R.string.password_not_same, 0);
		} else if (password.length() <= 5 || password.length() >= 21) {
			ToastUtils.ErrorToast(RegisterActivity.this,
					R.string.password_length_not_enough, 0);
		} else {
			// companyName is still from step one's response for the company type.
			if (registerType != company) {
				companyName = "";
			}
			RegisterTask registertask = new RegisterTask(this,
					registerListener, 1056);
			registertask.commit(phone, password, companyName, registerType);
		}
	}

    private TaskListener<EEValidateDetail> eeValidateTaskListener = new TaskListener<EEValidateDetail>(null) {

        @Override
        public boolean preExecute(BaseTask<EEValidateDetail> task, Integer taskKey) {
            mNextBtn.setEnabled(false);
            showProgressDialog(R.string.validate_ing);
            return super.preExecute(task, taskKey);
        }

        @Override
        public void onResult(TaskResult<EEValidateDetail> result) {
            ProgressUtils.closeProgressDialog();
            mNextBtn.setEnabled(true);
            // Result codes handled: 1 success, -1 server message, -3 timeout string; any other
            // code only closes the dialog and re-enables next.
            switch (result.getCode()) {

                case 1: {
                    // Both values from the validate response are kept for later steps: randomInt
                    // for the code check and companyName for RegisterTask.
                    randomInt = result.getData().randomInt;
                    companyName = result.getData().companyName;
                    gotoStepSecond();
                    // Disabled after the step change because step two's code field is empty until
                    // its watcher re-enables the button.
                    mNextBtn.setEnabled(false);
                    break;
                }
                case -1: {
                    ToastUtils.ErrorToast(RegisterActivity.this,
                            result.getErrorMsg(), 0);
                    break;
                }
                case -3: {
                    ToastUtils.ErrorToast(RegisterActivity.this,
                            R.string.http_request_timeout_exception, 0);
                    break;
                }
            }
        }
    };

	/**
	 * 验证码校验状态
	 */
	private TaskListener<Void> eeCheckVerifyCodeTaskListener = new TaskListener<Void>(null) {

		@Override
		public boolean preExecute(BaseTask<Void> task, Integer taskKey) {
			mNextBtn.setEnabled(false);
			setProgressBarIndeterminateVisibility(true);
			showProgressDialog(R.string.validate_ing);
			return super.preExecute(task, taskKey);
		}

		@Override
		public void onResult(TaskResult<Void> result) {
			ProgressUtils.closeProgressDialog();
			mNextBtn.setEnabled(true);
			setProgressBarIndeterminateVisibility(false);
			switch (result.getCode()) {

			case 1: {

				gotoStepThird();
				// Same as above: step three's password fields start empty, so next stays disabled
				// until the password watchers see a match.
				mNextBtn.setEnabled(false);
				break;
			}
			case -1: {
				ToastUtils.ErrorToast(RegisterActivity.this,
						result.getErrorMsg(), 0);
				break;
			}
			case -3: {
				ToastUtils.ErrorToast(RegisterActivity.this,
						R.string.http_request_timeout_exception, 0);
				break;
			}
			}
		}
	};

	/**
	 * 完成注册
	 */
	private TaskListener<Account> registerListener = new TaskListener<Account>(null) {

		@Override
		public boolean preExecute(BaseTask<Account> task, Integer taskKey) {
			mNextBtn.setEnabled(false);
			return super.preExecute(task, taskKey);
		}

		@Override
		public void onResult(TaskResult<Account> result) {
			mNextBtn.setEnabled(true);
			switch (result.getCode()) {
			case -3:
				ToastUtils.ErrorToast(RegisterActivity.this,
						result.getErrorMsg(), 0);
				break;
			case -1:
				ToastUtils.ErrorToast(RegisterActivity.this,
						result.getErrorMsg(), 0);
				break;
			case 1:
				// Copies the chosen register type onto the application's account before leaving
				// registration.
				TalrerenApplication.getAccount().registerType = registerType;
				Intent sexIntent = new Intent(RegisterActivity.this,
						WelcomeValActivity.class);
				startActivity(sexIntent);
				// Closes the other tracked activities and this one, so back from
				// WelcomeValActivity does not return into registration.
				finishAllActivity();
				finish();
				break;
			}
		}
	};

	private TaskListener<VerifyCodeDetail> getCodeListener = new TaskListener<VerifyCodeDetail>(null) {

		@Override
		public boolean preExecute(BaseTask<VerifyCodeDetail> task,
				Integer taskKey) {
			return super.preExecute(task, taskKey);
		}

		@Override
		public void onResult(TaskResult<VerifyCodeDetail> result) {
			switch (result.getCode()) {
			case -3: {
				Toast.makeText(RegisterActivity.this,
						R.string.http_request_timeout_exception,
						Toast.LENGTH_SHORT).show();
				// On timeout the countdown is cancelled and the resend button restored at once,
				// with the same text and size onFinish sets.
				if (timer != null) {
					timer.cancel();
					mSumbitBtn.setEnabled(true);
					mSumbitBtn.setTextSize(17.3f);
					mSumbitBtn.setText(R.string.get_again);
				}
				break;
			}
			case -1: {
				ToastUtils.ErrorToast(RegisterActivity.this,
						result.getErrorMsg(), 0);
				if (timer != null) {
					timer.cancel();
					mSumbitBtn.setEnabled(true);
					mSumbitBtn.setTextSize(17.3f);
					mSumbitBtn.setText(R.string.get_again);
				}
				break;
			}
			case 1: {
				// A successful resend replaces randomInt, so step two's check sends the value from
				// the latest code request.
				randomInt = result.getData().randomInt;
				break;
			}

			}
		}
	};

	/**
	 * 获取校验码倒计时
	 */
	class GetVerifyCodeCountDownTimer extends CountDownTimer {
		public GetVerifyCodeCountDownTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Restores the resend button after the full 60 seconds: enabled, labelled get_again, text
		 * size 17.3.
		 */
		@Override
		public void onFinish() {
			mSumbitBtn.setEnabled(true);
			mSumbitBtn.setTextSize(17.3f);
			mSumbitBtn.setText(R.string.get_again);
		}

		/**
		 * Runs every 1000 ms and shows whole seconds left in time_to_wait. Example: 45300 ms left
		 * gives 45300 / 1000 = 45, at the smaller 12 text size.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			mSumbitBtn.setEnabled(false);
			String waitTime = String.format(
					RegisterActivity.this.getResources().getString(
							R.string.time_to_wait), millisUntilFinished / 1000);
			mSumbitBtn.setText(waitTime);
			mSumbitBtn.setTextSize(12f);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops ticks from updating mSumbitBtn after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// 设置标题
		setActionBarTitle(R.string.register);
		// The home button shows a close icon, matching onOptionsItemSelected, which finishes
		// registration on home.
		mActionBar.setHomeAsUpIndicator(R.drawable.ic_action_close);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Rewrites the Editable in place and returns the same string. It strips non-digits, then
	 * splits into a 3-digit group, a 4-digit group and the rest, separated by spaces.
	 */
	private String formatUsNumber(Editable text) {
		StringBuilder formattedString = new StringBuilder();
		int p = 0;
		// p advances only on digits, because delete shifts the following characters left into
		// position p.
		while (p < text.length()) {
			char ch = text.charAt(p);
			if (!Character.isDigit(ch)) {
				text.delete(p, p + 1);
			} else {
				p++;
			}
		}
		String allDigitString = text.toString();
		int totalDigitCount = allDigitString.length();
		int alreadyPlacedDigitCount = 0;

		// Each group is added only if more digits follow it. Example: 11 digits "13812345678" give
		// "138 " (8 left > 4) then "1234 " then "5678". With 7 digits the rest is exactly 4,
		// giving "138 1234"; 3 digits get no space.
		if ((totalDigitCount - alreadyPlacedDigitCount) > 3) {
			formattedString.append(allDigitString.substring(
					alreadyPlacedDigitCount, 3) + " ");
			alreadyPlacedDigitCount += 3;
		}
		if ((totalDigitCount - alreadyPlacedDigitCount) > 4) {
			formattedString.append(allDigitString.substring(
					alreadyPlacedDigitCount, alreadyPlacedDigitCount + 4) + " ");
			alreadyPlacedDigitCount += 4;
		}
		if (totalDigitCount > alreadyPlacedDigitCount) {
			formattedString.append(allDigitString
					.substring(alreadyPlacedDigitCount));
		}

		// Replacing the whole text fires the watcher again, which the mFormatting flag absorbs.
		text.clear();
		text.append(formattedString.toString());

		return formattedString.toString();
	}

	/**
	 * Delegates entirely to StringUtils.isMobileNO; submitStepFirst checks the 11-digit length
	 * separately afterwards.
	 */
	public static boolean isMobileNum(String num) {
        return StringUtils.isMobileNO(num);
	}

}
