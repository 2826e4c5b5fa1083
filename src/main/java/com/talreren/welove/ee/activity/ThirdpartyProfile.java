/*
 * Shows another member's profile: the basic facts, the stage the two members have reached and the
 * questions both answered. onCreate reads the member id and starts three independent requests.
 * Their listeners fill the views in whatever order the answers arrive. The greet button starts
 * disabled. Only the contact-level answer can enable it, and the member answer or a greet can
 * disable it again. So once the member counts as greeted, arrival order can't turn the button back
 * on. The greet and hide buttons start their own requests, and each result is handed back to the
 * caller through setResult.
 */
package com.talreren.welove.ee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.ImageLoaderUtils;
import com.talreren.sdk.util.ProgressUtils;
import com.talreren.sdk.util.ScreenUtils;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.constant.Constants;
import com.talreren.welove.ee.constant.IntentCode;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.ChoiceDetail;
import com.talreren.welove.ee.entity.ChoiceOptions;
import com.talreren.welove.ee.entity.ContactLevel;
import com.talreren.welove.ee.entity.FateQuesAns;
import com.talreren.welove.ee.entity.MemberInfo;
import com.talreren.welove.ee.entity.QuestionDetail;
import com.talreren.welove.ee.entity.UserInfo;
import com.talreren.welove.ee.task.impl.AddGreetTask;
import com.talreren.welove.ee.task.impl.BlackMemberTask;
import com.talreren.welove.ee.task.impl.GetContactLevelTask;
import com.talreren.welove.ee.task.impl.GetHistroyQuesAnsTask;
import com.talreren.welove.ee.task.impl.GetMemberInfoTask;
import com.talreren.welove.ui.CircleImageView;
import com.umeng.analytics.MobclickAgent;

/**
 * 第三方资料页：another member's profile (extra Thirdparty_id; from the chat list also
 * Thirdparty_photoid, the index of the virtual avatar shown while there is no photo), the stage
 * the two members have reached, and the questions both answered. Greeting returns 1009 with the
 * member's loveLevel/indexLevel; hiding returns 1017 and closes the page.
 */
public class ThirdpartyProfile extends BaseProfile {

	/**
	 * Member id as received in the extra; it must be a decimal integer, because the contact-level
	 * and hide requests parse it with Integer.parseInt.
	 */
	private String mObjId;
	/**
	 * Index of the virtual avatar, or -1 when none was passed or it could not be parsed;
	 * showMember only uses values 0 to 7.
	 */
	private int mPhotoId = -1;
	/**
	 * Null until the member request succeeds; the greet result then leaves out loveLevel and
	 * indexLevel.
	 */
	private UserInfo mUserInfo;

	private CircleImageView mAvatar;
	private TextView mNickName;
	private TextView mBasicInfo;
	private TextView mMonologue;
	private TextView mLevel;
	private TextView mFateContent;
	private LinearLayout mQuestionsLayout;
	private Button mGreetBtn;
	private Button mHideBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thirdparty_profile);

		// getIntent().getExtras() is dereferenced directly, so the screen must be started with
		// extras carrying the member id.
		Bundle bundle = getIntent().getExtras();
		mObjId = bundle.getString(Constants.THIRDPARTY_ID);
		if (bundle.containsKey(Constants.THIRDPARTY_PHOTOID)) {
			try {
				// A missing value or a non-String extra gives null here; Integer.parseInt(null)
				// throws NumberFormatException, which lands in the catch as -1, and so does text
				// such as "abc".
				mPhotoId = Integer.parseInt(bundle.getString(Constants.THIRDPARTY_PHOTOID));
			} catch (NumberFormatException e) {
				mPhotoId = -1;
			}
		}

		mAvatar = (CircleImageView) findViewById(R.id.thirdparty_avatar);
		initView();
		// Read after initView(), which runs first so the inherited name and age views are in place
		// before they are aliased here.
		mNickName = mNameTextView;
		mBasicInfo = mAgeTextVivew;
		mMonologue = (TextView) findViewById(R.id.thirdparty_monologue);
		mLevel = (TextView) findViewById(R.id.thirdparty_level);
		mFateContent = (TextView) findViewById(R.id.thirdparty_fate_content);
		mQuestionsLayout = (LinearLayout) findViewById(R.id.thirdparty_questions);
		mGreetBtn = (Button) findViewById(R.id.thirdparty_greet);
		mHideBtn = (Button) findViewById(R.id.thirdparty_hide);
		mGreetBtn.setOnClickListener(this);
		mHideBtn.setOnClickListener(this);
		// Disabled until the contact-level answer says the member has not been greeted; if that
		// request fails, the button stays disabled.
		mGreetBtn.setEnabled(false);

		// The screen width goes with the member request, alongside the member id.
		new GetMemberInfoTask(this, getMemberInfoListener, TaskKey.GET_MEMBERINFO).commit(mObjId,
				ScreenUtils.screenDisplayMetrics(this).widthPixels);
		new GetContactLevelTask(this, getContactLevelListener, TaskKey.GET_CONTACT_LEVEL).commit(Integer.parseInt(mObjId));
		new GetHistroyQuesAnsTask(this, getFateQuesAnsListener, TaskKey.GET_FATE_QUES_ANS).commit(mObjId);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so the analytics page time
		// covers only the time the screen is in front.
		MobclickAgent.onPageStart("第三方资料页");
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("第三方资料页");
		super.onPause();
	}

	@Override
	public void onDebouncedClick(View v) {
		switch (v.getId()) {
		case R.id.thirdparty_greet:
			MobclickAgent.onEvent(this, "say_hi_click");
			new AddGreetTask(this, addGreetListener, TaskKey.ADDGREET).commit(mObjId);
			break;
		case R.id.thirdparty_hide:
			// The hide request takes the numeric member id; only a success closes the screen (see
			// blackMemberListener).
			new BlackMemberTask(this, blackMemberListener, TaskKey.BLACK_MEMBER).commit(Integer.parseInt(mObjId), 0);
			break;
		}
		super.onDebouncedClick(v);
	}

	private TaskListener<UserInfo> getMemberInfoListener = new TaskListener<UserInfo>(getTaskMap()) {
		@Override
		public boolean preExecute(BaseTask<UserInfo> task, Integer taskKey) {
			// The loading dialog opens before the member request runs and is closed by onResult
			// whatever the code is.
			showProgressDialog(R.string.loading_data_msg);
			return super.preExecute(task, taskKey);
		}

		@Override
		public void onResult(TaskResult<UserInfo> result) {
			ProgressUtils.closeProgressDialog();
			switch (result.getCode()) {
			case 1:
				mUserInfo = result.getData();
				showMember(mUserInfo);
				break;
			default:
				ToastUtils.ErrorToast(ThirdpartyProfile.this, result.getErrorMsg(), Toast.LENGTH_SHORT);
				break;
			}
			super.onResult(result);
		}
	};

	private TaskListener<ContactLevel> getContactLevelListener = new TaskListener<ContactLevel>(getTaskMap()) {
		@Override
		public void onResult(TaskResult<ContactLevel> result) {
			if (result.getCode() == 1) {
				ContactLevel level = result.getData();
				String[] levels = getResources().getStringArray(R.array.thirdparty_levels);
				// Clamps the stage into the string array. With four labels, completeLevel 7 shows
				// labels[3] and -1 shows labels[0].
				mLevel.setText(levels[Math.min(Math.max(level.completeLevel, 0), levels.length - 1)]);
				// The member counts as greeted once any stage has been reached or a greeting was
				// already sent; in both cases the button is disabled.
				showGreeted(level.completeLevel > 0 || level.ifGreetToHim == 1);
			}
			super.onResult(result);
		}
	};

	private TaskListener<FateQuesAns> getFateQuesAnsListener = new TaskListener<FateQuesAns>(getTaskMap()) {
		@Override
		public void onResult(TaskResult<FateQuesAns> result) {
			if (result.getCode() == 1) {
				// Any code other than 1 is dropped silently, and the questions area stays as it
				// was.
				showQuestions(result.getData());
			}
			super.onResult(result);
		}
	};

	private TaskListener<Void> addGreetListener = new TaskListener<Void>(getTaskMap()) {
		@Override
		public void onResult(TaskResult<Void> result) {
			switch (result.getCode()) {
			case 1:
				// The button is disabled right away, so a second tap cannot send the greeting
				// twice.
				showGreeted(true);
				Toast.makeText(ThirdpartyProfile.this, R.string.thirdparty_greet_success, Toast.LENGTH_SHORT).show();
				Intent data = new Intent();
				if (mUserInfo != null) {
					data.putExtra("loveLevel", mUserInfo.loveLevel);
					data.putExtra("indexLevel", mUserInfo.indexLevel);
				}
				// Only sets the result; the screen stays open, so the caller receives it when the
				// user leaves.
				setResult(IntentCode.KNOW_STEP_RES_CODE, data);
				break;
			default:
				ToastUtils.ErrorToast(ThirdpartyProfile.this, result.getErrorMsg(), Toast.LENGTH_SHORT);
				break;
			}
			super.onResult(result);
		}
	};

	private TaskListener<Void> blackMemberListener = new TaskListener<Void>(getTaskMap()) {
		@Override
		public void onResult(TaskResult<Void> result) {
			switch (result.getCode()) {
			case 1:
				// The result is set before finish() so the caller sees the hide code when this
				// screen closes.
				setResult(IntentCode.HIDE_USER_CODE);
				finish();
				break;
			default:
				ToastUtils.ErrorToast(ThirdpartyProfile.this, result.getErrorMsg(), Toast.LENGTH_SHORT);
				break;
			}
			super.onResult(result);
		}
	};

	private void showGreeted(boolean greeted) {
		// Only ever called with true except from the contact-level answer, which is the single
		// path that re-enables the button.
		mGreetBtn.setEnabled(!greeted);
		mGreetBtn.setText(greeted ? R.string.thirdparty_greeted : R.string.thirdparty_greet);
	}

	private void showMember(UserInfo userInfo) {
		MemberInfo member = userInfo.memberInfo;
		setActionBarTitle(member.nickName);
		mNickName.setText(member.nickName);
		// Builds the line from the age and then each non-empty option, separated by two spaces.
		// For example, age text, height "170cm", an empty city and occupation "Teacher" give
		// "<age>  170cm  Teacher".
		StringBuilder basic = new StringBuilder(getString(R.string.age, member.age));
		appendOption(basic, member.height);
		appendOption(basic, member.workcity);
		appendOption(basic, member.occupation);
		if (member.companyName != null && member.companyName.length() > 0) {
			basic.append("  ").append(member.companyName);
		}
		mBasicInfo.setText(basic);
		// A missing monologue clears the text instead of leaving the layout's default.
		mMonologue.setText(member.monologue == null ? "" : member.monologue.options);
		// Avatar choice runs in order. The first real photo wins. Without photos, a virtual avatar
		// index of 0 to 7 is used with the member's gender. Anything else falls back to the
		// gender's default picture. For example, photoid "3" shows virtual avatar 3, while "12" or
		// a missing value shows avatar_boy or avatar_girl.
		if (userInfo.mPhotos.size() > 0) {
			ImageLoader.getInstance().displayImage(userInfo.mPhotos.get(0).photoPath, mAvatar,
					ImageLoaderUtils.simpleOptions());
		} else if (mPhotoId >= 0 && mPhotoId < 8) {
			mAvatar.setImage(member.gender == Constants.MALE, mPhotoId);
		} else {
			mAvatar.setImageResource(member.gender == Constants.MALE ? R.drawable.avatar_boy
					: R.drawable.avatar_girl);
		}
		// Can only disable the button, never enable it, so it cannot undo the contact-level
		// answer.
		if (userInfo.hasGreet == 1) {
			showGreeted(true);
		}
	}

	private void appendOption(StringBuilder text, ChoiceOptions option) {
		// Null options and empty text are skipped, so no double separator appears for a missing
		// field.
		if (option != null && option.options != null && option.options.length() > 0) {
			text.append("  ").append(option.options);
		}
	}

	/**
	 * One row per question both members answered: the question, the member's answer and mine.
	 */
	private void showQuestions(FateQuesAns fateQuesAns) {
		// Also sets the summary text above the rows from the same answer.
		mFateContent.setText(fateQuesAns.content);
		// Clears earlier rows so a repeated answer replaces the list instead of appending to it.
		mQuestionsLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (QuestionDetail question : fateQuesAns.mQuestionDetail) {
			// Inflated with the parent for layout params but not attached, because addView below
			// attaches it.
			View row = inflater.inflate(R.layout.thirdparty_question_item, mQuestionsLayout, false);
			((TextView) row.findViewById(R.id.question_content)).setText(question.questionContent);
			((TextView) row.findViewById(R.id.question_obj_answer)).setText(getString(
					R.string.thirdparty_obj_answer, choiceContent(question, question.objAnswerId)));
			((TextView) row.findViewById(R.id.question_my_answer)).setText(getString(
					R.string.thirdparty_my_answer, choiceContent(question, question.myAnswerId)));
			mQuestionsLayout.addView(row);
		}
	}

	private String choiceContent(QuestionDetail question, int choiceId) {
		// choiceMap is keyed by the choice id as a string. An id with no entry, for example 0 when
		// nothing was picked, shows the not_filled text.
		ChoiceDetail choice = question.choiceMap.get(String.valueOf(choiceId));
		return choice == null ? getString(R.string.not_filled) : choice.choiceContent;
	}
}
