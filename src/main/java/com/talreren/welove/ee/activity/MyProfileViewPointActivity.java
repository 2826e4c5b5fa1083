/*
 * Steps the user through a list of questions taken from the launching intent's extras, one screen
 * per question, by sliding two DataContainer views in and out. mQuestionList holds the questions
 * that are shown and sent back as the result. mUpdateList is a deep copy that records each
 * question's earlier answer id, which decides whether a new answer is created or an existing one
 * is updated on the server. Navigation from the action bar or from the containers' listener goes
 * through layoutAnim, which moves mQuestionIndex and then calls next_previous_Step to load and
 * animate the matching container. finishActivity returns the list with result code 1005.
 */
package com.talreren.welove.ee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.StreamUtils;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.QuestionDetail;
import com.talreren.welove.ee.task.impl.SetRegisterQuestionAnswerTask;
import com.talreren.welove.ee.task.impl.UpdateRegisterQuestionAnswerTask;
import com.talreren.welove.ee.widget.DataContainer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 模块: 完善我的观点<br>
 * 功能: 完善我的观点<br>
 * 描述: 完善我的观点<br>
 */
public class MyProfileViewPointActivity extends WLActivity {

	/**
	 * Extras of the launching intent; null when the intent carried none, in which case both lists
	 * stay unset.
	 */
	private Bundle mBundle;
	private ArrayList<QuestionDetail> mQuestionList;
	/**
	 * Parallel copy of mQuestionList, indexed the same way; its myAnswerId values choose between
	 * the create task and the update task.
	 */
	private ArrayList<QuestionDetail> mUpdateList;
	/**
	 * Index of the question on screen, used by both lists, setState, setIndexData and
	 * addOrUpdateQuestion.
	 */
	private int mQuestionIndex = 0;
	/**
	 * Reported by the containers through onSetNum and reset to 0 by action bar navigation; while
	 * it is 1, setState hides the right item and disables home, and it starts at 1 so the first
	 * screen opens that way.
	 */
	private int mBackNum = 1;
	/**
	 * Questions alternate by index parity: odd indexes load into mContainer1 and even indexes load
	 * into mContainer2.
	 */
	private DataContainer mContainer1;
	private DataContainer mContainer2;
	private boolean mIsForward;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_my_viewpoint);
		mBundle = getIntent().getExtras();
		initView();
		if (mBundle != null) {
			mQuestionList = (ArrayList<QuestionDetail>) mBundle
					.getSerializable("QuestionList");
			// A deep copy gives mUpdateList its own objects, so answer ids written into it do not
			// change the entries of mQuestionList.
			try {
				mUpdateList = StreamUtils.deepCopy(
						(ArrayList<QuestionDetail>) mBundle
								.getSerializable("QuestionList"));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDebouncedClick(View v) {

	}

	protected void initView() {
		mContainer1 = (DataContainer) findViewById(R.id.lay01);
		mContainer1.setOnTackListener(mOnTackListrener);
		mContainer2 = (DataContainer) findViewById(R.id.lay02);
		mContainer2.setOnTackListener(mOnTackListrener);
	}

	private void setState(int poiont) {
		QuestionDetail question = mQuestionList.get(poiont);
		MenuItem item = getActionBarRightItem();
		// The label depends on mQuestionIndex: with 3 questions, index 2 shows "complete" and
		// indexes 0 and 1 show "next step".
		item.setTitle(getString(mQuestionIndex >= mQuestionList.size() - 1 ? R.string.complete
				: R.string.next_step));
		// Home and the right item are shown only after the first question, and only once mBackNum
		// is no longer 1.
		if (poiont == 0 || mBackNum == 1) {
			setVisibleActionBarRightItem(false);
			mActionBar.setHomeButtonEnabled(false);
		} else {
			setVisibleActionBarRightItem(true);
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setHomeButtonEnabled(true);
		}
		// An answer id of 0 means no answer is chosen yet, so the right item stays disabled until
		// the question is answered.
		if (question.myAnswerId == 0) {
			setEnabledActionBarRightItem(false);
		} else {
			setEnabledActionBarRightItem(true);
		}
	}

	private void setIndexData(int index) {
		QuestionDetail question = mQuestionList.get(index);
		setState(index);
		// The parity here must match next_previous_Step: index 1 goes into mContainer1, and
		// indexes 0 and 2 go into mContainer2.
		if (index % 2 == 1) {
			mContainer1.loadData(question);
			mContainer1.setVisibility(View.VISIBLE);
			mContainer2.setVisibility(View.INVISIBLE);
		} else {
			mContainer2.loadData(question);
			mContainer1.setVisibility(View.INVISIBLE);
			mContainer2.setVisibility(View.VISIBLE);
		}
	}

	private DataContainer.OnTackListener mOnTackListrener = new DataContainer.OnTackListener() {

		@Override
		public void onUpdateList(QuestionDetail question) {
			// The earlier answer id comes from the copy at the current index, so a first answer is
			// created and any later change is sent as an update.
			QuestionDetail originalQuestion = mUpdateList.get(mQuestionIndex);
			addOrUpdateQuestion(originalQuestion.myAnswerId,
					originalQuestion.questionId, question.myAnswerId);
		}

		@Override
		public void onSetNum(int skipSum, int backNum) {
			mBackNum = backNum;
		}

		@Override
		public void onSetTitlebarState(boolean isLeft, boolean barState) {
			if (isLeft) {
				mActionBar.setHomeButtonEnabled(barState);
			} else {
				setEnabledActionBarRightItem(barState);
			}
		}

		@Override
		public void next_previousStep(boolean isForward) {
			// Going back always animates, while going forward on the last question returns the
			// result; for example, with 4 questions, forward at index 3 calls finishActivity.
			if (!isForward || mQuestionIndex < mQuestionList.size() - 1) {
				layoutAnim(isForward);
			} else {
				finishActivity();
			}
		}
	};

	private void layoutAnim(boolean isForward) {
		mIsForward = isForward;
		if (mIsForward) {
			mQuestionIndex++;
		} else {
			// The index is decremented only above 0, so going back on the first question leaves it
			// at 0.
			if (mQuestionIndex > 0 && !mIsForward) {
				mQuestionIndex--;
			}
		}
		Animation anim01;
		Animation anim02;
		if (isForward) {
			anim01 = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
			anim02 = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);

		} else {
			anim01 = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
			anim02 = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
		}
		// Both slides use the same 350 ms so the incoming and outgoing containers move together.
		anim01.setDuration(350);
		anim02.setDuration(350);
		if (isForward) {
			if (mQuestionIndex <= mQuestionList.size() - 1) {
				next_previous_Step(anim01, anim02);
			} else {
				// If the index has already passed the end, no slide runs and the right item's
				// action view is handed to onClick.
				onClick(MenuItemCompat.getActionView(getActionBarRightItem()));
			}
		} else {
			if (mQuestionIndex >= 0) {
				next_previous_Step(anim01, anim02);
			}
		}
		// The listener goes only on the incoming animation: its start disables both bar buttons,
		// and its end reapplies setState for the new index.
		anim01.setAnimationListener(mAnimListener);
	}

	private void next_previous_Step(Animation layIn, Animation layOut) {
		setIndexData(mQuestionIndex);
		// On an even index the new question is in mContainer2, so mContainer2 slides in and
		// mContainer1 slides out; odd indexes swap the two roles.
		if (mQuestionIndex % 2 == 0) {
			mContainer1.startAnimation(layOut);
			mContainer2.startAnimation(layIn);
		} else {
			mContainer1.startAnimation(layIn);
			mContainer2.startAnimation(layOut);
		}
	}

	protected Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation arg0) {
			setEnabledActionBarRightItem(false);
			mActionBar.setHomeButtonEnabled(false);
		}

		public void onAnimationRepeat(Animation arg0) {
		}

		public void onAnimationEnd(Animation arg0) {
			setState(mQuestionIndex);
		}
	};

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的观点进入观点完善页");
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("我的观点进入观点完善页");
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setActionBarTitle(R.string.viewpoint_perfect);
		// The first question is shown only when the list is present and not empty.
		if (mQuestionList != null && mQuestionList.size() > 0) {
			setIndexData(mQuestionIndex);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem item = getActionBarRightItem();
		// When the list holds at most one question, the first screen already reads "complete".
		item.setTitle(getString(mQuestionList.size() <= 1 ? R.string.complete
				: R.string.next_step));
		setVisibleActionBarRightItem(true);
		setEnabledActionBarRightItem(true);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
		}
		// True is returned for every key, so no key event reaches the superclass; back leaves with
		// the result.
		return true;
	}

	@Override
	protected void finishActivity() {
		Intent viewpointIntent = new Intent();
		Bundle bundleViewPoint = new Bundle();
		// The list is returned under the same "QuestionList" key it arrived with, including any
		// answers changed on its entries.
		bundleViewPoint.putSerializable("QuestionList", mQuestionList);
		viewpointIntent.putExtras(bundleViewPoint);
		setResult(1005, viewpointIntent);
		finish();
	}

	/**
	 * previousAnswerId is the question's earlier answer id from mUpdateList. 0 means it was never
	 * answered, so the answer is created. Any other value replaces the stored answer.
	 */
	private void addOrUpdateQuestion(int previousAnswerId, int qid, int aid) {
		switch (previousAnswerId) {
		case 0:
			new SetRegisterQuestionAnswerTask(this,
					setRegisterQuestionAnswerTaskListener,
					TaskKey.SET_REGISTERQUESTIONANSWER)
					.commit(qid, aid);
			break;
		default:
			new UpdateRegisterQuestionAnswerTask(this,
					updateRegisterQuestionAnswerTaskListener,
					TaskKey.MY_UPDATEREGISTERQUESTIONANSWER)
					.commit(qid, aid);
			break;
		}
		// The new id is stored in the copy so that a later change to the same question goes to the
		// update task.
		mUpdateList.get(mQuestionIndex).myAnswerId = aid;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if (mQuestionIndex > 0) {
				// Resetting mBackNum to 0 lets setState show both bar buttons after the step back;
				// on the first question, home leaves the page instead.
				mBackNum = 0;
				layoutAnim(false);
			} else {
				finishActivity();
			}
			break;
		case R.id.titlebar_right_button:
			// The right item advances until the last question, where it returns the result.
			if (mQuestionIndex < mQuestionList.size() - 1) {
				mBackNum = 0;
				layoutAnim(true);
			} else {
				finishActivity();
			}
			break;
		}
		return true;
	}

	/**
	 * A code of -1 shows the server's error message as a toast, and every other code does nothing
	 * extra; super.onResult runs in all cases.
	 */
	private TaskListener<Void> setRegisterQuestionAnswerTaskListener = new TaskListener<Void>(
			getTaskMap()) {
		@Override
		public boolean preExecute(BaseTask<Void> task, Integer taskId) {
			boolean result = super.preExecute(task, taskId);
			return result;
		}

		@Override
		public void onResult(TaskResult<Void> result) {
			switch (result.getCode()) {
			case -1:
				ToastUtils.ErrorToast(ZAApplicationContext.getContext(), result.getErrorMsg(),
						Toast.LENGTH_SHORT);
				break;
			case 1:
				
				break;
			default:
				break;
			}
			super.onResult(result);
		}
	};

	/**
	 * Handles the update task's result the same way as the create listener: -1 shows an error
	 * toast, and super.onResult always runs.
	 */
	private TaskListener<Void> updateRegisterQuestionAnswerTaskListener = new TaskListener<Void>(
			getTaskMap()) {
		@Override
		public boolean preExecute(BaseTask<Void> task, Integer taskId) {
			boolean result = super.preExecute(task, taskId);
			return result;
		}

		@Override
		public void onResult(TaskResult<Void> result) {
			switch (result.getCode()) {
			case -1:
				ToastUtils.ErrorToast(ZAApplicationContext.getContext(), result.getErrorMsg(),
						Toast.LENGTH_SHORT);
				break;
			case 1:
				
				break;
			default:
				break;
			}
			super.onResult(result);
		}
	};

}
