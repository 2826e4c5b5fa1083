/*
 * Lets the user change the answer to one question and returns the outcome to the caller. onCreate
 * reads the title type from the intent extras. onPostCreate reads the question and a task type,
 * then loads a clone of the question into a DataContainer. When the container reports an answer
 * that differs from the current one, the task type picks which of three tasks submits it. The
 * matching listener updates mQuestion and calls finishActivity, which returns the question along
 * with the incoming position and title type.
 */
package com.talreren.welove.ee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.constant.IntentCode;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.QuestionDetail;
import com.talreren.welove.ee.task.impl.ThirdpartyAddViewAnswerGetAllAnsTask;
import com.talreren.welove.ee.task.impl.UpdateRegisterQuestionAnswerTask;
import com.talreren.welove.ee.task.impl.UpdateSelfEvaluteTask;
import com.talreren.welove.ee.widget.DataContainer;

public class EditViewPointActivity extends WLActivity implements DataContainer.OnTackListener
{    
	/**
	 * 当前问题
	 */
	private QuestionDetail mQuestion;
    
    /** 修改问题列表容器 */
    private DataContainer mContainer;
    
    /**
     * Intent extras. This stays null when the intent carries none; then no question is loaded and
     * taskType keeps its initial value.
     */
    private Bundle mBundle;
    // 用来区别标题
    private int mTitleType = 0;
    /**
     * Values of the "EditQuestionTitleType" extra, mapped to action bar titles in onPostCreate.
     * Any other value falls back to the viewpoint title.
     */
    public static final int EDITVIEWPOINT = 0;
    public static final int EDITZHIPING = 1;
    public static final int EDITMATECONDITIONS = 2;
    public static final int EDITDETAILINFO = 3;
    // taskType 用来区别加载完毕时用什么方法来提交
    private int taskType = TaskKey.THIRDPARTY_ADDVIEWANSWERGETALLANS;
    // 已提交但尚未被服务器确认的答案
    private int mPendingAnswerId;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_viewpoint);
        
      
        if(getIntent() != null && getIntent().getExtras() != null){
        	mBundle = getIntent().getExtras();
        	// Bundle.getInt yields 0, the viewpoint type, when the key is absent.
        	mTitleType = mBundle.getInt("EditQuestionTitleType");
        }
        initView();
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
    	super.onPostCreate(savedInstanceState);
    	switch(mTitleType){
    	case EDITVIEWPOINT:
    		setActionBarTitle(R.string.my_viewpoint);
    		break;
    	case EDITZHIPING:
    		setActionBarTitle(R.string.my_assessment);
    		break;
    	case EDITMATECONDITIONS:
    		setActionBarTitle(R.string.mate_conditions);
    		break;
    	case EDITDETAILINFO:
    		setActionBarTitle(R.string.detailsinfo);
    		break;
    	default:
    		setActionBarTitle(R.string.my_viewpoint);
    		break;
    	}
    	
        if(mBundle != null){
        	// The container gets a clone rather than mQuestion itself, so mQuestion stays the
        	// reference that onUpdateList compares against.
        	mQuestion = (QuestionDetail)mBundle.getSerializable("EditQuestion");
        	 // getInt yields 0 when the key is absent, and that replaces the field's initial task
        	 // type.
        	 taskType = mBundle.getInt("EditViewPointTaskType");
             // 载入默认值
             setIndexData((QuestionDetail) mQuestion.clone());
        }
        
	}

	/**
     * 将选择的问题载入单问
     */
    private void setIndexData(QuestionDetail mQuestion)
    {
       	mContainer.loadData(mQuestion);
    }
    /**
     * 页面显示
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // onPause ends the page with the same page name used here.
        MobclickAgent.onPageStart("单题问题修改");
    }

    /**
     * 推出页面
     */
    @Override
    public void onPause()
    {
    	MobclickAgent.onPageEnd("单题问题修改");
        super.onPause();
    }
    /**
     * 初始化界面
     */
    protected void initView()
    {
        mContainer = (DataContainer) findViewById(R.id.lay01);
        mContainer.setOnTackListener(this);
     
    }
    
    
    /**
     * Handles the third-party submission. On success the returned question replaces mQuestion; an
     * error code shows a toast instead.
     */
    private TaskListener<QuestionDetail> thirdpartyAddViewAnswerGetAllAnsTaskListener = new TaskListener<QuestionDetail>(getTaskMap()){
        @Override
        public boolean preExecute(BaseTask<QuestionDetail> task, Integer taskKey) {
            return super.preExecute(task, taskKey);
        }
        @Override
        public void onResult(TaskResult<QuestionDetail> result) {
            switch (result.getCode()) {
	            case -1:
	            	  ToastUtils.ErrorToast(ZAApplicationContext.getContext(),result.getErrorMsg(),0);
	                break;
	            case 1:
	            	EditViewPointActivity.this.mQuestion= result.getData();
	                break;
                default :
                    break;
               }
            // Runs for every result code, so a failed submission still closes the screen and
            // returns the question unchanged.
            EditViewPointActivity.this.finishActivity();
            super.onResult(result);
        }
    };
    
    /**
     * Shared by the register-answer task and the self-evaluation task. Only a success code writes
     * the pending answer id into mQuestion and finishes. On an error the toast is shown and the
     * screen stays open.
     */
    private TaskListener<Void> updateRegisterQuestionAnswerTaskListener = new TaskListener<Void>(getTaskMap()){
        @Override
        public boolean preExecute(BaseTask<Void> task, Integer taskKey) {
            return super.preExecute(task, taskKey);
        }
        @Override
        public void onResult(TaskResult<Void> result) {
            switch (result.getCode()) {
	            case -1:
	            	  ToastUtils.ErrorToast(ZAApplicationContext.getContext(),result.getErrorMsg(),0);
	                break;
	            case 1:
	            	EditViewPointActivity.this.mQuestion.myAnswerId = mPendingAnswerId;
	            	EditViewPointActivity.this.finishActivity();
	                break;
                default :
                    break;
               }
            super.onResult(result);
        }
    };

    /**
     * 添加或者更新问题
     */
    private void addOrUpdateQuestion(int choiceId)
    {      
    	// A taskType other than these three sends nothing, and the screen stays open.
    	switch(taskType){
	    	case TaskKey.THIRDPARTY_ADDVIEWANSWERGETALLANS:
	    		// This task also needs the "Thirdparty_id" string from the incoming extras.
	    		new ThirdpartyAddViewAnswerGetAllAnsTask(this, thirdpartyAddViewAnswerGetAllAnsTaskListener, TaskKey.THIRDPARTY_ADDVIEWANSWERGETALLANS).commit(
		                mBundle.getString("Thirdparty_id"), mQuestion.questionId, choiceId
		        );
	    		break;
	    	case TaskKey.MY_UPDATEREGISTERQUESTIONANSWER:
	    		new UpdateRegisterQuestionAnswerTask(this, updateRegisterQuestionAnswerTaskListener, TaskKey.MY_UPDATEREGISTERQUESTIONANSWER).commit(
		                mQuestion.questionId, choiceId
		        );
	    		break;
	    	case TaskKey.UPDATE_SELF_EVALUATE:
	    		new UpdateSelfEvaluteTask(this, updateRegisterQuestionAnswerTaskListener, TaskKey.UPDATE_SELF_EVALUATE).commit(
		                mQuestion.questionId, choiceId
		        );
	    		break;
    	}
    }
    
    @Override
    protected void finishActivity()
    {
    	// The result carries the current mQuestion plus the position and title type copied from
    	// the incoming extras, so mBundle must be non-null here. For example, a screen launched
    	// with position 4 returns position 4.
    	Intent viewpointIntent = new Intent();
    	Bundle bundleViewPoint =  new Bundle();
    	bundleViewPoint.putSerializable("EditQuestion", mQuestion);
    	bundleViewPoint.putInt("EditQuestionPosition", mBundle.getInt("EditQuestionPosition"));
    	bundleViewPoint.putInt("EditQuestionTitleType", mBundle.getInt("EditQuestionTitleType"));
    	
    	viewpointIntent.putExtras(bundleViewPoint);
    	this.setResult(IntentCode.VIEWPOINTEDIT_RES_CODE, viewpointIntent);
        finish();
    }
    /**
     * Called by DataContainer with the edited question. Example: with mQuestion.myAnswerId 3, a
     * reported 7 is stored as pending and choice 7 is submitted; a reported 3 does nothing.
     */
    @Override
    public void onUpdateList(QuestionDetail questionDetail)
    {
        // 只有目前添加的答案和原来答案不同时才反应为添加或者修改问题动作
    	if (mQuestion.myAnswerId != questionDetail.myAnswerId)
        {
    		// The new answer is kept as pending and stored in mQuestion only once the server accepts it.
    		mPendingAnswerId = questionDetail.myAnswerId;
    		addOrUpdateQuestion(questionDetail.myAnswerId);
        }
    }
    /**
     * Empty handlers. This screen reacts only to onUpdateList.
     */
    @Override
    public void onDebouncedClick(View v) {
    	
    }
	@Override
	public void onSetNum(int skipSum, int backNum) {
		
	}
	@Override
	public void onSetTitlebarState(boolean isLeft, boolean isEnabled) {
		
	}
	@Override
	public void next_previousStep(boolean isForward) {
		
		
	}
}
