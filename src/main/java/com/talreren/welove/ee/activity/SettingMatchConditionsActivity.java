/*
 * Lists the member's match-condition questions and opens an editor for one of them. onCreate
 * starts GetSettingQuestionsTask for the current account, and its listener fills mQuestionArray
 * and binds the list through setDatas. Tapping a question whose updateFlag is 0 stores its order
 * and title in the shared bundle and fetches that question's options. That listener adds the
 * options and prompt to the same bundle and starts EditMatchConditionsActivity. listPosition
 * carries the tapped row through both callbacks into onActivityResult, which writes back the
 * edited options and marks the row as updated.
 */
package com.talreren.welove.ee.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.ProgressUtils;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.adapter.SettingMatchConditionsAdapter;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.IntentCode;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.MultipleChoiceQuestionDetail;
import com.talreren.welove.ee.entity.SettingQuestionsDetail;
import com.talreren.welove.ee.task.impl.GetSettingQuestionsItemByIdTask;
import com.talreren.welove.ee.task.impl.GetSettingQuestionsTask;

/**
 * 眼光管理
 */
public class SettingMatchConditionsActivity extends WLActivity {

	private ListView mListView;
	private SettingMatchConditionsAdapter mSettingMatchConditionsAdapter;

	/**
	 * Replaced by the task's data in the result listener before setDatas binds it to the list.
	 */
	private SettingQuestionsDetail mQuestionArray = new SettingQuestionsDetail();
	private MultipleChoiceQuestionDetail mMultipleChoiceQuestionDetail = null ;
	private Context mContext;
	/**
	 * One Bundle is reused for every tap, so keys from an earlier question stay until the next one
	 * overwrites them.
	 */
	private Bundle bundle = new Bundle();
	/**
	 * Index of the last tapped row; it is read again when the options arrive and when the editor
	 * returns, so it must still match mQuestionArray.questions then.
	 */
	private int listPosition = -1;
	/**
	 * True when the launching intent set the recommend extra; a saved edit then also sets this
	 * activity's result code for its caller.
	 */
	private boolean ifRecommend = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_match_conditions);
		setIsShowFloatFeedBack(false);
		mContext = this;
		initUI();
		if (getIntent().getExtras()!=null) {
			// getBoolean gives false when extras exist but lack the key.
			ifRecommend = getIntent().getExtras().getBoolean("recommend");
		}
		GetSettingQuestionsTask task = new GetSettingQuestionsTask( mContext, getSettingQuestionsListener, TaskKey.GET_SETTING_MATCH_QUESTIONS );
		// The list is bound only in the listener's success branch, so until then the ListView has
		// no adapter.
		task.commit(TalrerenApplication.getAccount().memberId);
	}

	/**
	 * 初始化UI
	 */
	private void initUI(){
		mListView = (ListView) findViewById(R.id.setting_match_conditions_listview);
	}

	private void setDatas(){
		mSettingMatchConditionsAdapter = new SettingMatchConditionsAdapter(this,
				mQuestionArray.questions);
		mListView.setAdapter(mSettingMatchConditionsAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				listPosition = position;
				// updateFlag 0 means not yet edited; once onActivityResult sets it to 1, further
				// taps only show a toast.
				if (mQuestionArray.questions.get(position).updateFlag==0) {
					bundle.putString("answer", mQuestionArray.questions.get(position).order);
					bundle.putString("title", mQuestionArray.questions.get(position).title);
					GetSettingQuestionsItemByIdTask task = new GetSettingQuestionsItemByIdTask(SettingMatchConditionsActivity.this, getTufoQuestionOptionTaskListener, 1080);
					task.commit(mQuestionArray.questions.get(position).id);
				}else {
					Toast.makeText(getApplicationContext(), R.string.match_conditions_edited, Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setActionBarTitle(R.string.obj_conditions);
	}

	public TaskListener<SettingQuestionsDetail> getSettingQuestionsListener = new TaskListener<SettingQuestionsDetail>(null) {
		@Override
		public boolean preExecute(BaseTask<SettingQuestionsDetail> task, Integer taskKey) {
			showProgressDialog(R.string.setting_loading_questions);
			return super.preExecute(task, taskKey);
		}
		@Override
		public void onResult(TaskResult<SettingQuestionsDetail> result) {
			ProgressUtils.closeProgressDialog();
			switch (result.getCode()) {
			// Codes -3 and -1 both show the error and close the screen, since there is nothing to
			// list; code 1 binds the data, and any other code only closes the dialog.
			case -3:
				ToastUtils.ErrorToast(mContext, result.getErrorMsg(), Toast.LENGTH_SHORT);
				finish();
				break;
			case -1:
				ToastUtils.ErrorToast(mContext, result.getErrorMsg(), Toast.LENGTH_SHORT);
				finish();
				break;
			case 1:
				mQuestionArray = result.getData();
				setDatas();
				break;
			}
		};
	};

	private TaskListener<MultipleChoiceQuestionDetail>getTufoQuestionOptionTaskListener = new TaskListener<MultipleChoiceQuestionDetail>(
			null) {
		@Override
		public boolean preExecute(BaseTask<MultipleChoiceQuestionDetail> task, Integer taskKey) {
			showProgressDialog(R.string.setting_loading_questions);
			return super.preExecute(task, taskKey);
		}

		@Override
		public void onResult(TaskResult<MultipleChoiceQuestionDetail> result) {
			ProgressUtils.closeProgressDialog();
			switch (result.getCode()) {
			case -1:
				ToastUtils.ErrorToast(SettingMatchConditionsActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT);
				break;
			case 1:

				mMultipleChoiceQuestionDetail = (MultipleChoiceQuestionDetail) result.getData();

				bundle.putSerializable("data", mMultipleChoiceQuestionDetail);
				bundle.putBoolean("secrect", false);
				// Reads the row saved in listPosition by the click handler, so the tip belongs to
				// the question whose options were just fetched.
				bundle.putString("tip", mQuestionArray.questions.get(listPosition).showPrompt);
				Intent i = new Intent(SettingMatchConditionsActivity.this, EditMatchConditionsActivity.class);
				i.putExtras(bundle);
				// The editor's answer comes back in onActivityResult under
				// IntentCode.MATCH_QUESTION_EDIT.
				startActivityForResult(i, IntentCode.MATCH_QUESTION_EDIT);

				break;
			}
			super.onResult(result);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a return with this request code and result code 1019 updates the row; a back press
		// or any other result leaves the list as it was.
		if (requestCode==IntentCode.MATCH_QUESTION_EDIT && resultCode==1019) {
			String classesString = data.getStringExtra("options");
			// Commas in the returned options become dashes, e.g. "2,5,7" is stored as "2-5-7".
			String options = classesString.replace(",", "-");
			mQuestionArray.questions.get(listPosition).options = options;
			// Locks the row against further editing through the updateFlag check in the click
			// handler.
			mQuestionArray.questions.get(listPosition).updateFlag = 1;
			mSettingMatchConditionsAdapter.notifyDataSetChanged();
			if (ifRecommend) {
				setResult(IntentCode.RECOMMEND_TO_MATE_SETTINGS_OK_CODE);
			}
		}
	}
}
