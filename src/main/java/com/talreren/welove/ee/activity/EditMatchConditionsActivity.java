/*
 * Hosts a one-page editor for a single match-condition question that arrives in the "data" intent
 * extra. onCreate keeps the page's answer in one Bundle in mList, seeded from the "answer" extra,
 * and builds the wizard model and the pager adapter. The adapter turns the question's
 * "#"-separated content and its options into the fragment's arguments. As the page reports edits,
 * onPageDataChangedSave stores the answer and enables the submit item only when the answer passes
 * its checks. Submitting runs uploadData, which checks the age, height and income ranges, may warn
 * once about a narrow range, and then sends a one-entry JSON object through
 * EditSettingMathConditionsTask; on success it returns the answer with result code 1019 and
 * broadcasts a refresh.
 */
package com.talreren.welove.ee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.ProgressUtils;
import com.talreren.sdk.util.StringUtils;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.register.BaseMyPagerAdapter;
import com.talreren.welove.ee.activity.register.BaseRegisterActivity;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.entity.ChoiceOptions;
import com.talreren.welove.ee.entity.MultipleChoiceQuestionDetail;
import com.talreren.welove.ee.fragment.profile.RegisterWizardModel;
import com.talreren.welove.ee.task.impl.EditSettingMathConditionsTask;
import com.talreren.welove.ui.wizardpager.Page;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EditMatchConditionsActivity extends BaseRegisterActivity {

	/**
	 * Separates the question's title, before the first "#", from its extra part (hints, a unit, a
	 * numeric range spec or child/parent keys, depending on mshowType).
	 */
	private static final String MSPLIT = "#";
	private MultipleChoiceQuestionDetail mQuestion;
	private boolean isSecrect = false;
	private String mTip;
	private String prompt = "";
	private String title = "";
	/**
	 * Holds the latest "value_String" value reported by the page; uploadData splits it on "," for
	 * the age and height checks, and it is returned to the caller as the "options" extra.
	 */
	private String options = "";
	private boolean isRegisterQuestion = false;
	private String mTips = "";
	/**当前Tag类型主要分两种，身高与年龄，0代表年龄，1代表身高*/
	private int mSelectAgainDialogType = -1;
	/**范围过窄提示框已弹出的次数 */
	private int showTipTime = 0;
	
	/**
	 * Question ids that uploadData compares with mQuestion.id; the income check looks up mOptions
	 * under the literal key "76", which matches "" + mMatchIncome only while this field stays 76.
	 */
	private int mMatchAge = 68;
	private int mMatchHeight = 72;
	private int mMatchIncome = 76;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setIsShowFloatFeedBack(false);
		
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getSerializable("data") != null) {
			mQuestion = (MultipleChoiceQuestionDetail) getIntent().getExtras()
					.getSerializable("data");
			mTip = getIntent().getExtras().getString("tip");
			isSecrect = getIntent().getExtras().getBoolean("secrect");
			if (getIntent().getExtras().containsKey("prompt"))
				prompt = getIntent().getExtras().getString("prompt");
			if (getIntent().getExtras().containsKey("title"))
				title = getIntent().getExtras().getString("title");
			if (getIntent().getExtras().containsKey("isRegisterQuestion"))
				isRegisterQuestion = getIntent().getExtras().getBoolean(
						"isRegisterQuestion");
			if (getIntent().getExtras().containsKey("Tips"))
				mTips = getIntent().getExtras().getString("Tips");
			if (getIntent().getExtras().containsKey("answer"))
				options = getIntent().getExtras().getString("answer");
			// The single page's state lives in this Bundle at mList index 0; its "content" is
			// where later edits are written and what setInfoTask sends.
			mBundle = new Bundle();
			mBundle.putString("content", getIntent().getExtras().getString(
					"answer"));
			mBundle.putInt("QuestionID", mQuestion.id);
			mList.add(mBundle);
		}
		
		// The model is built from this question's show type alone, so the page sequence and the
		// adapter both work with position 0.
		List<Integer> mQuestionArrayShowType = new ArrayList<Integer>();
		mQuestionArrayShowType.add(mQuestion.mshowType);
		mWizardModel = new RegisterWizardModel(this, mQuestionArrayShowType);
		
		setContentView(R.layout.activity_improve_profile);
		mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		
		initView(savedInstanceState);
		onPageTreeChanged();

		mStepPagerStrip.setCurentSuccessStep(0);
		mPager.setUnScrollPage(0);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Show types 1 and 2 are the ones whose pages receive "Hints"; floating feedback is turned
		// off again for them before super.onResume runs.
		if (mQuestion.mshowType == 1 || mQuestion.mshowType == 2) {
			setIsShowFloatFeedBack(false);
		}
		super.onResume();
		MobclickAgent.onPageStart("完善資料主頁");
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("完善資料主頁");
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The submit item starts disabled and is enabled only by onPageDataChangedSave once an
		// answer passes validation.
		getActionBarRightItem().setIcon(
				getResources().getDrawable(R.drawable.ic_submit_feedback));
		setVisibleActionBarRightItem(true);
		// 刚进入时应是灰色
		setEnabledActionBarRightItem(false);
		// 设置标题
		if (title != null && !"".equals(title))
			setActionBarTitle(title);
		else
			setActionBarTitle(R.string.app_name);
		return true;
	}

	/**
	 * Builds the page fragment and tracks the primary item so that data-set changes rebuild only
	 * the pages that are not shown.
	 */
	public class MyPagerAdapter extends BaseMyPagerAdapter {
		private int mCutOffPage;
		private Fragment mPrimaryItem;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Every page gets the common keys below, and the switch adds the type-specific ones; types
		 * not listed, such as 3 or 8, get only the common keys.
		 */
		@Override
		public Fragment getItem(int position) {
			ArrayList<String> content = null;
			ArrayList<Integer> content_value = null;
			Bundle bundle = new Bundle();
			// The "pageTitle" put below is the part of content before the first "#".
			bundle.putString("tip", mTip);
			// 设置小标题
				bundle.putString("pageTitle", mQuestion.content
						.split(MSPLIT)[0]);
			bundle.putString("titleNormals", prompt);
			bundle.putInt("QuestionID", mQuestion.id);
			bundle.putString("content", mList.get(position).getString("content"));
			bundle.putString("Tips", mTips);
			bundle.putBoolean("secrect", isSecrect);
			switch (mQuestion.mshowType) {
			case 1:
				// 设置提示
				if (mQuestion.content.split(MSPLIT).length > 1) {
					bundle.putString("Hints",
							mQuestion.content.split(MSPLIT)[1]);
				}
				break;
			case 2:
				// 设置提示
				if (mQuestion.content.split(MSPLIT).length > 1) {
					bundle.putString("Hints",
							mQuestion.content.split(MSPLIT)[1]);
				}
				break;
			// Show types 4 and 5 receive fixed level counts of 6 and 7 rather than anything read
			// from the question.
			case 4:
				bundle.putInt("LevelCount", 6);
				break;
			case 5:
				bundle.putInt("LevelCount", 7);
				break;
			case 6:
				// 设置后缀
				if (mQuestion.content.split(MSPLIT).length > 1) {
					bundle.putString("unit", mQuestion.content
							.split(MSPLIT)[1]);
				}
				// Parallel lists map each ChoiceOptions to its display text and its orders value;
				// with null or empty options, both keys are put as null.
				List<ChoiceOptions> choices = mQuestion.options;
				if (choices != null && choices.size() > 0) {
					// 设置数据
					content = new ArrayList<String>();
					content_value = new ArrayList<Integer>();
					for (int j = 0; j < choices.size(); j++) {
						content.add(choices.get(j).options);
						content_value.add(choices.get(j).orders);
					}
				}
				bundle.putSerializable("pageDatas", content);
				bundle.putSerializable("pageDatasValue", content_value);
				break;
			// The part after "#" is "start@end@step@unit", with the end inclusive; for example
			// "150@190@10@X" yields the labels and values 150, 160, 170, 180, 190 and the unit
			// "X".
			case 7:
				// 组合单选控件
				if (mQuestion.content.split(MSPLIT).length > 1) {
					String[] units = mQuestion.content
							.split(MSPLIT)[1].split("@");
					bundle.putString("unit", units[3]);
					content = new ArrayList<String>();
					content_value = new ArrayList<Integer>();
					for (int j = Integer.valueOf(units[0]); j <= Integer
							.valueOf(units[1]); j = j + Integer.valueOf(units[2])) {
						content.add("" + j);
						content_value.add(j);
					}
					bundle.putSerializable("pageDatas", content);
					bundle.putSerializable("pageDatasValue", content_value);
				}
				break;
			// Requires content to have a "#" part with at least two "@" fields, or the array
			// indexing throws; the first field becomes childrenKey and the second parentKey.
			case 9:
				bundle.putSerializable("parentKey", mQuestion.content
						.split(MSPLIT)[1].split("@")[1]);
				bundle.putSerializable("childrenKey", mQuestion.content
						.split(MSPLIT)[1].split("@")[0]);
				break;

			case 10:
				// 设置后缀
				if (mQuestion.content.split(MSPLIT).length > 1) {
					String[] dUnits = mQuestion.content
							.split(MSPLIT)[1].split("@");

					bundle.putString("unit", dUnits[3]);
					content = new ArrayList<String>();
					content_value = new ArrayList<Integer>();
					for (int j = Integer.valueOf(dUnits[0]); j <= Integer
							.valueOf(dUnits[1]); j = j + Integer.valueOf(dUnits[2])) {
						content.add("" + j);
						content_value.add(j);
					}
					bundle.putSerializable("pageDatas", content);
					bundle.putSerializable("pageDatasValue", content_value);
					// Only types 10 and 11 add "mShowType", and onPageDataChangedSave checks a
					// "mShowType" in the page's reported data to apply its min-below-max check.
					bundle.putInt("mShowType", 10);
				}
				break;

			case 11:
				// 设置后缀
				if (mQuestion.content.split(MSPLIT).length > 1) {
					bundle.putString("unit", mQuestion.content
							.split(MSPLIT)[1]);
				}
				List<ChoiceOptions> dChoices = mQuestion.options;
				if (dChoices != null && dChoices.size() > 0) {
					// 设置数据
					content = new ArrayList<String>();
					content_value = new ArrayList<Integer>();
					for (int j = 0; j < dChoices.size(); j++) {
						content.add(dChoices.get(j).options);
						content_value.add(dChoices.get(j).orders);
					}
				}
				bundle.putSerializable("pageDatas", content);
				bundle.putSerializable("pageDatasValue", content_value);
				bundle.putInt("mShowType", 11);
				break;
			// Types 12 and 13 receive the whole question object and build their own choices from
			// it.
			case 12:
			case 13:
				bundle.putSerializable("pageDatas", mQuestion);
				break;
			}

			// The fragment is created by the page at the same position in mCurrentPageSequence,
			// which must have at least position + 1 entries.
			return mCurrentPageSequence.get(position).createFragment(bundle);
		}

		@Override
		public int getItemPosition(Object object) {
			return object == mPrimaryItem ? PagerAdapter.POSITION_UNCHANGED
					: PagerAdapter.POSITION_NONE;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
			mPrimaryItem = (Fragment) object;
		}

		@Override
		public int getCount() {
			// The page count is capped by mCutOffPage, and is 1 when no page sequence exists yet.
			return Math.min(
					mCutOffPage,
					mCurrentPageSequence == null ? 1 : mCurrentPageSequence
							.size());
		}

		@Override
		public void setCutOffPage(int cutOffPage) {
			// A negative cut-off means no cap, so it is stored as Integer.MAX_VALUE.
			if (cutOffPage < 0) {
				cutOffPage = Integer.MAX_VALUE;
			}
			mCutOffPage = cutOffPage;
		}

		@Override
		public int getCutOffPage() {
			return mCutOffPage;
		}
	}

	@Override
	public void onPagePrevNext(boolean pre_next) {
	}

	@Override
	public void onPageDataChangedSave(int index, Bundle data) {
		// Result keys carry the question id as a suffix; for id 68 the page's data is read from
		// "content_68" and "value_String68".
		int questionId = data.getInt("QuestionID");
		// 保存结果
		String content = data.getString("content_" + questionId);
		options = data.getString("value_String" + questionId);
		mList.get(index).putString("content", content);
		// Only the page currently shown can enable submit; empty content, or a report from another
		// index, disables it.
		if (!StringUtils.isEmpty(content) && index == mPager.getCurrentItem()) {
			
			// 验证数据有效性
			// 组合输入控件
			if (data.containsKey("mShowType")) {
				int showType = data.getInt("mShowType");
				// Range answers are "min,max": "3,5" passes, while "5,5" or "6,5" keeps submit
				// disabled.
				if (content.contains(",") && (showType == 10 || showType == 11)) {
					String[] values = content.split(",");
					if (Integer.valueOf(values[0]) >= Integer
							.valueOf(values[1])) {
						setEnabledActionBarRightItem(false);
						return;
					}
				}
			}
			// For multi-select pages, submit stays disabled until at least minChoices are
			// selected.
			if (data.containsKey("minChoices")) {
				int minChoices = data.getInt("minChoices");
				int selectChoices = data.getInt("selectChoices");
				if (selectChoices < minChoices) {
					setEnabledActionBarRightItem(false);
					return;
				}
			}
			if (getActionBarRightItem() != null) {
				getActionBarRightItem().setTitle(R.string.sumbit);
				setEnabledActionBarRightItem(true);
			}
		} else {
			// 没有选中
			setEnabledActionBarRightItem(false);
		}
	}


	@Override
	public void onPageAction(Bundle data) {
		
	}
	/**
	 * Drives the submit request: it shows progress before the task runs and clears it when the
	 * result arrives.
	 */
	private TaskListener<Void> editSettingMathConditionsTaskListener = new TaskListener<Void>(
			getTaskMap()) {
		@Override
		public boolean preExecute(BaseTask<Void> task, Integer taskKey) {
			setProgressBarIndeterminateVisibility(true);
			showProgressDialog(R.string.sumbiting);
			return super.preExecute(task, taskKey);
		}

		@Override
		public void onResult(TaskResult<Void> result) {
			ProgressUtils.closeProgressDialog();
			setProgressBarIndeterminateVisibility(false);
			// Code 1 is success; -3 and every other code show the server's error message and leave
			// the activity open.
			switch (result.getCode()) {
			case -3:
				ToastUtils.ErrorToast(mContext, result.getErrorMsg(),
						Toast.LENGTH_SHORT);
				break;
			case 1:
				// "orders" is the stored page content and "options" the last value string, so the
				// caller receives both forms of the answer.
				Intent intent = new Intent();
				intent.putExtra("questionId", mQuestion.id);
				intent.putExtra("options", options);
				intent.putExtra("orders", mList.get(0).getString("content"));
				intent.putExtra("isRegisterQuestion", isRegisterQuestion);
				setResult(RESULT_OK_Improve_Profile_Question, intent);
				// 发送广播刷新推荐页完善资料的提示文字
				Intent newintent = new Intent();
				newintent.setAction("com.talreren.recommendtip_update");
				TalrerenApplication.getContext().sendBroadcast(newintent);
				finish();
				MobclickAgent.onEvent(TalrerenApplication.getContext(), "recommend_modify_mate_modify_ok");
				break;

			default:
				ToastUtils.ErrorToast(mContext, result.getErrorMsg(),
						Toast.LENGTH_SHORT);
				break;
			}
			super.onResult(result);
		}
	};

	/**
	 * Result code the caller receives together with the edited answer on success.
	 */
	private static final int RESULT_OK_Improve_Profile_Question = 1019;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.titlebar_right_button:
				uploadData();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onDebouncedClick(View v) {
		super.onDebouncedClick(v);
	}
	
	/**
	 * Builds the payload by plain concatenation; for id 72 with content "160,180" it sends
	 * {"72":"160,180"}.
	 */
	private void setInfoTask() {
		String askJson = "";
		askJson += "{\"" + mQuestion.id + "\":\"";
		askJson += mList.get(0).getString("content");
		askJson += "\"}";
		new EditSettingMathConditionsTask(this, editSettingMathConditionsTaskListener,
				1082).commit(
				TalrerenApplication.getAccount().memberId, askJson);
	}
	
	/**
	 * The income range is checked first; the age and height questions then get a range check and a
	 * one-time narrow-range warning, and every other question is submitted directly.
	 */
	private void uploadData(){
		if (mOptions.containsKey("" + mMatchIncome)) {
			String[] values = mOptions.get("76").split(",");
			if (Integer.valueOf(values[0]) >= Integer
					.valueOf(values[1])) {
				Toast.makeText(
						EditMatchConditionsActivity.this,
						R.string.salary_region_error, 0)
						.show();
				return;
			}
		}
		// For age, "30,25" only shows an error toast, "25,31" (span 6) shows the warning the first
		// time and submits the next time, and "25,40" submits at once.
		if(mQuestion.id == mMatchAge){
			String[] values = options
					.split(",");
			if (Integer.valueOf(values[0]) >= Integer.valueOf(values[1])) {
				Toast.makeText(EditMatchConditionsActivity.this,
						R.string.age_region_error, 0).show();
			} else if (Integer.valueOf(values[1])
					- Integer.valueOf(values[0]) <= 6) {
				mSelectAgainDialogType = 0;
				// showTipTime is shared by the age and height branches, so the narrow-range
				// warning appears at most once per activity.
				if (showTipTime < 1) {
					popSelectAgainDialog(mSelectAgainDialogType);
					showTipTime++;
				} else {
					setInfoTask();
				}
			} else {
				setInfoTask();
			}
		}else if(mQuestion.id == mMatchHeight){
			String[] values = options.split(",");
			if (Integer.valueOf(values[0]) >= Integer.valueOf(values[1])) {
				Toast.makeText(EditMatchConditionsActivity.this,
						R.string.height_region_error, 0).show();
			} else if (Integer.valueOf(values[1])
					- Integer.valueOf(values[0]) <= 10) {
				mSelectAgainDialogType = 1;
				if(showTipTime < 1){
					popSelectAgainDialog(mSelectAgainDialogType);
					showTipTime++;
				}else{
					setInfoTask();
				}
			}else{
				setInfoTask();
			}
		}else{
			setInfoTask();
		}
	}
	
	/**
	 * Subtracts the birth year from the current year, then subtracts one more if this year's
	 * birthday has not yet come; for example, on day 10 of the birth month with a birth day of 15,
	 * the result is one less than the year difference. It throws IllegalArgumentException when
	 * birthDay is later than now.
	 */
	public int getAge(Date birthDay) throws Exception {
		Calendar cal = Calendar.getInstance();

		if (cal.getTime().before(birthDay)) {
			throw new IllegalArgumentException(
					"The birthDay is before Now.It's unbelievable!");
		}
		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
		cal.setTime(birthDay);

		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

		int age = yearNow - yearBirth;

		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				if (dayOfMonthNow < dayOfMonthBirth) {
					age--;
				}
			} else {
				age--;
			}
		}
		return age;
	}
	
	/**
	 * Type 0 uses the age message and type 1 the height message; any other value leaves the
	 * message empty.
	 */
	private void popSelectAgainDialog(int mSelectAgainDialogType) {
		String content = "";
		if (mSelectAgainDialogType == 0) {
			content = TalrerenApplication
					.getContext()
					.getString(
							R.string.my_viewpoint_condition_age_select_dialog_title);
		} else if (mSelectAgainDialogType == 1) {
			content = TalrerenApplication
					.getContext()
					.getString(
							R.string.my_viewpoint_condition_height_select_dialog_title);
		}
		ProgressUtils
				.showYesNoDialogCustomBtn(
						EditMatchConditionsActivity.this,
						TalrerenApplication
								.getContext()
								.getString(
										R.string.my_viewpoint_condition_select_dialog_title),
						content,
						TalrerenApplication
								.getContext()
								.getString(
										R.string.my_viewpoint_condition_select_dialog_keep_still),
						TalrerenApplication
								.getContext()
								.getString(
										R.string.my_viewpoint_condition_select_dialog_select_again),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// This listener submits and then closes the dialog; the other
								// listener does nothing, so the user can change the range, and the
								// next submit skips the warning because showTipTime is already 1.
								setInfoTask();
								ProgressUtils.closeProgressDialog();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}, false);
	}
	
}
