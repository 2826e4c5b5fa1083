/*
 * Edits the answer to one profile question on a single wizard page reused from the registration
 * flow. onCreate reads the question, its current answer and display flags from the launching
 * intent, stores the answer as the only Bundle in mList, and builds a RegisterWizardModel from the
 * question's show type. MyPagerAdapter turns the question's '#'-separated content into the
 * arguments for that page's fragment. The fragment reports edits through onPageDataChangedSave,
 * which saves the answer into mList and mOptions and enables submit only for an acceptable answer.
 * Submit runs the checks in uploadData, then setInfoTask sends {id: answer} through one of two
 * tasks, and on success the id, options and answer go back to the caller.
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
import com.talreren.welove.ee.constant.IntentCode;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.ChoiceOptions;
import com.talreren.welove.ee.entity.MultipleChoiceQuestionDetail;
import com.talreren.welove.ee.entity.RegisterComplete;
import com.talreren.welove.ee.fragment.profile.RegisterWizardModel;
import com.talreren.welove.ee.task.impl.SetTofuQuestionAnswerEETask;
import com.talreren.welove.ee.task.impl.SetUserInfoTask;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EditProfileActivity extends BaseRegisterActivity {
	/**
	 * Splits question content into the title (before '#') and a second part holding hints, a unit
	 * or a range spec, e.g. "Height#cm" gives title "Height" and unit "cm".
	 */
	private static final String MSPLIT = "#";
	private MultipleChoiceQuestionDetail mQuestion;
	private boolean isSecrect = false;
	private String prompt = "";
	private String title = "";
	/**
	 * Last value reported by the fragment under "value_String<id>"; returned to the caller as
	 * "options" on success.
	 */
	private String options = "";
	private boolean isRegisterQuestion = false;
	private String mTips = ""; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 问题信息
		if(getIntent().getExtras()!=null&&getIntent().getExtras().getSerializable("data")!=null){
			mQuestion = (MultipleChoiceQuestionDetail) getIntent().getExtras().getSerializable("data");
			isSecrect = getIntent().getExtras().getBoolean("secrect");
			if(getIntent().getExtras().containsKey("prompt")){
				prompt= getIntent().getExtras().getString("prompt");
			}
			if(getIntent().getExtras().containsKey("title")){
				title= getIntent().getExtras().getString("title");
			}
			if(getIntent().getExtras().containsKey("isRegisterQuestion")){
				isRegisterQuestion= getIntent().getExtras().getBoolean("isRegisterQuestion");
			}
			if(getIntent().getExtras().containsKey("Tips")){
				mTips= getIntent().getExtras().getString("Tips");
			}
			mBundle = new Bundle();
			mBundle.putString("content", getIntent().getExtras().getString("answer"));
			mBundle.putInt("QuestionID", mQuestion.id);
			mList.add(mBundle);
		}
		List<Integer> mQuestionArrayShowType = new ArrayList<Integer>();
		// The wizard model receives a one-element list holding only this question's show type.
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
	public void onPageAction(Bundle data) {

	}

	public class MyPagerAdapter extends BaseMyPagerAdapter {
		private int mCutOffPage;
		private Fragment mPrimaryItem;
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			ArrayList<String> content = null;
			ArrayList<Integer> content_value = null;
			Bundle bundle = new Bundle();
			// Every show type gets these common keys; the switch below adds only the keys its
			// fragment needs.
			bundle.putString("pageTitle", mQuestion.content.split(MSPLIT)[0]);
			bundle.putString("titleNormals", prompt);
			bundle.putInt("QuestionID", mQuestion.id);
			bundle.putString("content",mList.get(position).getString("content"));
			bundle.putString("Tips", mTips);
			bundle.putBoolean("secrect",isSecrect);
			switch (mQuestion.mshowType) {
			case 1:
				// Show types 1 and 2 pass the text after '#' as "Hints" when it exists.
				if(mQuestion.content.split(MSPLIT).length>1)bundle.putString("Hints", mQuestion.content.split(MSPLIT)[1]);
				break;
			case 2:
				if(mQuestion.content.split(MSPLIT).length>1)bundle.putString("Hints", mQuestion.content.split(MSPLIT)[1]);
				break;
			case 4:
				// Show types 4 and 5 differ only in the fixed LevelCount of 6 and 7.
				bundle.putInt("LevelCount", 6);
				break;
			case 5:
				bundle.putInt("LevelCount", 7);
				break;
			case 6:
				if(mQuestion.content.split(MSPLIT).length>1)bundle.putString("unit", mQuestion.content.split(MSPLIT)[1]);
				// Choice labels and their order values go into parallel lists; with null or empty
				// options both lists stay null and are still put into the bundle.
				List<ChoiceOptions> choices = mQuestion.options;if(choices!=null&&choices.size()>0){content = new ArrayList<String>();
				content_value= new ArrayList<Integer>();
				for(int j=0;j<choices.size();j++){
					content.add(choices.get(j).options);
					content_value.add(choices.get(j).orders);
				}}
				bundle.putSerializable("pageDatas", content);
				bundle.putSerializable("pageDatasValue", content_value);
				break;
			case 7:
				if(mQuestion.content.split(MSPLIT).length>1){
					// The part after '#' is min@max@step@unit, e.g. "Height#150@160@5@cm" gives
					// unit "cm" and the values 150, 155 and 160, both as strings and as Integers,
					// since the loop includes max.
					String[] units = mQuestion.content.split(MSPLIT)[1].split("@");
					bundle.putString("unit", units[3]);
					content = new ArrayList<String>();
					content_value= new ArrayList<Integer>();
					for (int j = Integer.valueOf(units[0]); j <= Integer.valueOf(units[1]); j += Integer.valueOf(units[2])) { 
						content .add( j+"");
						content_value.add(j);
					}
					bundle.putSerializable("pageDatas", content);
					bundle.putSerializable("pageDatasValue", content_value);
				}
				break;
			case 9:
				// After '#', the text before '@' becomes childrenKey and the text after it becomes
				// parentKey.
				bundle.putSerializable("parentKey", mQuestion.content.split(MSPLIT)[1].split("@")[1]);
				bundle.putSerializable("childrenKey", mQuestion.content.split(MSPLIT)[1].split("@")[0]);
				break;
			case 10:
				if(mQuestion.content.split(MSPLIT).length>1){
					String[] units = mQuestion.content.split(MSPLIT)[1].split("@");
					bundle.putString("unit", units[3]);
					content = new ArrayList<String>();
					content_value= new ArrayList<Integer>();
					for (int j = Integer.valueOf(units[0]); j <= Integer.valueOf(units[1]); j += Integer.valueOf(units[2])) { 
						content .add( j+"");
						content_value.add(j);
					}
					bundle.putSerializable("pageDatas", content);
					bundle.putSerializable("pageDatasValue", content_value);
				// onPageDataChangedSave runs its range check only when the saved data carries
				// mShowType 10 or 11.
				bundle.putInt("mShowType", 10);
				}
				break;
			case 11:
				if(mQuestion.content.split(MSPLIT).length>1)bundle.putString("unit", mQuestion.content.split(MSPLIT)[1]);
				List<ChoiceOptions> mchoices = mQuestion.options;if(mchoices!=null&&mchoices.size()>0){content = new ArrayList<String>();
				content_value= new ArrayList<Integer>();
				for(int j=0;j<mchoices.size();j++){
					content.add(mchoices.get(j).options);
					content_value.add(mchoices.get(j).orders);
				}}
				bundle.putSerializable("pageDatas", content);
				bundle.putSerializable("pageDatasValue", content_value);
				bundle.putInt("mShowType", 11);
				break;
			case 12:
			case 13:
				// Show types 12 and 13 get the whole question object instead of derived lists.
				bundle.putSerializable("pageDatas",mQuestion);
			break;
			}
			return mCurrentPageSequence.get(position).createFragment(bundle);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE for every fragment except the visible one makes notifyDataSetChanged
			// rebuild the other pages while keeping the current page.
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
			// mCutOffPage starts at 0, so the count stays 0 until setCutOffPage is called; with no
			// page sequence at most one page is reported.
			return Math.min(mCutOffPage, mCurrentPageSequence == null ? 1
					: mCurrentPageSequence.size());
		}

		public void setCutOffPage(int cutOffPage) {
			// A negative cut-off means no limit, leaving the page sequence size as the count.
			if (cutOffPage < 0) {
				cutOffPage = Integer.MAX_VALUE;
			}
			mCutOffPage = cutOffPage;
		}

		public int getCutOffPage() {
			return mCutOffPage;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// For show types 1 and 2 the floating feedback button is turned off before the base
		// onResume runs.
		if(mQuestion.mshowType==1||mQuestion.mshowType==2){
			setIsShowFloatFeedBack(false);	
		}
		super.onResume();
		MobclickAgent.onPageStart("完善資料主頁");
	}

	public void onPause() {
		MobclickAgent.onPageEnd("完善資料主頁");
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getActionBarRightItem().setIcon(getResources().getDrawable( R.drawable.ic_submit_feedback));
		setVisibleActionBarRightItem(true);
		// Submit starts disabled; onPageDataChangedSave enables it once the fragment reports an
		// acceptable answer.
		setEnabledActionBarRightItem(false);
		// An empty or missing title from the intent falls back to the app name.
		if(title!=null&&!"".equals(title)){
			setActionBarTitle(title);
		}else{
			setActionBarTitle(R.string.app_name);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.titlebar_right_button:
			uploadData();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onDebouncedClick(View v) {
		super.onDebouncedClick(v);
	}

	private void uploadData() {
		// Each check applies only when mOptions holds an answer for that question id, and the
		// first failure shows a toast and returns without submitting. Answer 63 must be non-empty,
		// between 20 and 140 characters after trimming, inclusive, and must get an empty result
		// from StringUtils.isValid.
		if (mOptions.containsKey("63")) {
			if (StringUtils.isEmpty(mOptions.get("63"))) {
				Toast.makeText(TalrerenApplication.getContext(), R.string.inner_monologue_null_error,Toast.LENGTH_SHORT).show();
				return;
			}
			if (!(mOptions.get("63").trim().length()<=140)) {
				Toast.makeText(TalrerenApplication.getContext(), R.string.more_than_number,Toast.LENGTH_SHORT).show();
				return;
			}
			if (!(mOptions.get("63").trim().length()>=20)) {
				Toast.makeText(TalrerenApplication.getContext(), R.string.less_than_number,Toast.LENGTH_SHORT).show();
				return;
			}
			// 做敏感词汇过滤
			if (!StringUtils.isValid(mOptions.get("63")).equals(""))
			{
				Toast.makeText( TalrerenApplication.getContext(), getString(R.string.sensitive_words), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (mOptions.containsKey("33")) {
			// Answer 33 is parsed as yyyyMMdd, e.g. "20000115"; an empty value or an age under 18
			// is rejected, and the catch rejects parse errors and anything getAge throws.
			SimpleDateFormat formatYMD = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());  
			try {
				if (StringUtils.isEmpty(mOptions.get("33"))
						|| getAge(formatYMD.parse(mOptions.get("33"))) < 18) {
					Toast.makeText(mContext, getString(R.string.birthday_error),Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (Exception e) {
				Toast.makeText(mContext, getString(R.string.birthday_error),Toast.LENGTH_SHORT).show();
				e.printStackTrace();
				return;
			}
		}
		
		if (mOptions.containsKey("68")) {
			// Answers 68, 72 and 76 are "low,high" pairs; "30,25" and "30,30" are both rejected
			// because low must be strictly below high.
			String[] values = mOptions.get("68").split(",");
			if (Integer.valueOf(values[0]) >= Integer.valueOf(values[1])) {
				Toast.makeText(this, R.string.age_region_error,Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		if (mOptions.containsKey("72")) {
			String[] values = mOptions.get("72").split(",");
			if (Integer.valueOf(values[0]) >= Integer.valueOf(values[1])) {
				Toast.makeText(this, R.string.height_region_error,Toast.LENGTH_SHORT).show();
				return;
			}
		}

		if (mOptions.containsKey("76")) {
			String[] values = mOptions.get("76").split(",");
			if (Integer.valueOf(values[0]) >= Integer.valueOf(values[1])) {
				Toast.makeText(this, R.string.salary_region_error,Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// 提交服务器
		setInfoTask();
	}
	private void setInfoTask() {
		String askJson = "";
		// The JSON is built by hand with the numeric question id as key, and the answer is escaped
		// by JSONObject.quote, e.g. id 63 with answer He said "hi" gives {"63":"He said \"hi\""}.
		askJson += "{\"" + mQuestion.id + "\":";
		// 转义答案内容，避免引号等字符破坏JSON
		askJson += JSONObject.quote(String.valueOf(mList.get(0).getString("content")));
		askJson += "}";

		// Registration questions go through SetUserInfoTask and all others through
		// SetTofuQuestionAnswerEETask; each has its own listener below.
		if(isRegisterQuestion){
		new SetUserInfoTask(this, setInfoTaskListener, TaskKey.SET_MEMBER_INFO)
		.commit("0", askJson, 0L);
		}else{
		new SetTofuQuestionAnswerEETask(this,setTofuQuestionAnswerEETaskListener, TaskKey.SET_TOFUQUESTIONANSWER)
		.commit(askJson);	
		}
	}
	
	/**
	 * Registered with getTaskMap(); preExecute shows the progress dialog that onResult closes.
	 * Code 1 returns the answer to the caller, while -3 and every other code show the server's
	 * error message and keep the screen open.
	 */
	private TaskListener<Void> setTofuQuestionAnswerEETaskListener = new TaskListener<Void>(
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
			switch (result.getCode()) {
			case -3:
				ToastUtils.ErrorToast(mContext, result.getErrorMsg(), 0);
				break;
			case 1:
				Intent back = new Intent();
				back.putExtra("questionId",mQuestion.id);
				back.putExtra("options", options);
				back.putExtra("orders", mList.get(0).getString("content"));
				back.putExtra("isRegisterQuestion", isRegisterQuestion);
				// The result code is IntentCode.MYPROFILE_QUESTION_EDIT rather than RESULT_OK, so
				// the caller must match on this value.
				setResult(IntentCode.MYPROFILE_QUESTION_EDIT, back);
				finish();
				break;
			default:
				ToastUtils.ErrorToast(mContext, result.getErrorMsg(), 0);
				break;
			}
			super.onResult(result);
		}
	};
	
	

	/**
	 * Same as the listener above except that code 1 also needs non-null data; a code 1 with null
	 * data closes the progress dialog and leaves the screen open with no message. It clears
	 * mIsUploading instead of calling super.onResult.
	 */
	private TaskListener<RegisterComplete> setInfoTaskListener = new TaskListener<RegisterComplete>(
			null) {
		@Override
		public boolean preExecute(BaseTask<RegisterComplete> task,
				Integer taskKey) {
			setProgressBarIndeterminateVisibility(true);
			showProgressDialog(R.string.sumbiting);
			return super.preExecute(task, taskKey);
		}

		@Override
		public void onResult(TaskResult<RegisterComplete> result) {
			ProgressUtils.closeProgressDialog();
			setProgressBarIndeterminateVisibility(false);
			switch (result.getCode()) {
			case -3:
				ToastUtils.ErrorToast(mContext, result.getErrorMsg(), 0);
				break;
			case 1:
				if (result.getData() != null) {
					Intent back = new Intent();
					back.putExtra("questionId",mQuestion.id);
					back.putExtra("options", options);
					back.putExtra("orders", mList.get(0).getString("content"));
					back.putExtra("isRegisterQuestion", isRegisterQuestion);
					setResult(IntentCode.MYPROFILE_QUESTION_EDIT, back);
					finish();
				}
				break;
			default:
				ToastUtils.ErrorToast(mContext, result.getErrorMsg(), 0);
				break;
			}
			mIsUploading = false;
		}
	};
	/**
	 * Age in whole years is the difference of the years, minus one when this year's birthday has
	 * not come yet. For example, a birth on day 20 of a month, checked on day 19 of that month 18
	 * years later, gives 18 - 1 = 17.
	 */
	public int getAge(Date birthDay) throws Exception {
        Calendar cal = Calendar.getInstance();

        if (cal.before(birthDay)) {
            throw new IllegalArgumentException(
                "The birthDay is before Now.It's unbelievable!");
        }

        int yearNow = cal.get(Calendar.YEAR);
        // The +1 on both months cancels out, because the months are only compared with each other.
        int monthNow = cal.get(Calendar.MONTH)+1;
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH)+1;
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
	@Override
	public void onPagePrevNext(boolean pre_next) {
		
	}
	@Override
	public void onPageDataChangedSave(int pageIndex, Bundle data) {
		// The fragment reports under keys suffixed with the question id, e.g. "content_63" and
		// "value_String63".
		int questionId = data.getInt("QuestionID");
		String content = data.getString("content_" + questionId);
		options = data.getString("value_String" + questionId);
		mList.get(pageIndex).putString("content", content);
		// uploadData checks the answer under its question id
		mOptions.put(String.valueOf(questionId), content);
		// An empty answer, or an update for a page that is not currently shown, disables submit.
		if(StringUtils.isEmpty(content)||pageIndex!=mPager.getCurrentItem()){
			setEnabledActionBarRightItem(false);
			return;
		}
		if(data.containsKey("mShowType")){
			int showType=data.getInt("mShowType");
		//区间的下限必须小于上限
		if(content.contains(",")&&(showType==10||showType==11)){
			String[] values = content.split(",");
			if(Integer.valueOf(values[0])>=Integer.valueOf(values[1])){
				setEnabledActionBarRightItem(false);
				return;
		 }}
		}
		if(data.containsKey("minChoices")){
		int minChoices=data.getInt("minChoices");
		int selectChoices=data.getInt("selectChoices");
		//必须选择最小选择项
		if(selectChoices<minChoices){
			setEnabledActionBarRightItem(false);
			return;
		}
		}
		// Only after every check passes is the button retitled and enabled.
		if(getActionBarRightItem()!=null){
			getActionBarRightItem().setTitle(R.string.sumbit);
			setEnabledActionBarRightItem(true);
		}
	}
}
