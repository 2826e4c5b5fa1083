/*
 * Dialog-style screen opened with a push message: it reads a PushMsgEntity and a tag from the
 * extras, shows the entity's content as the title and asks the server for the question text. The
 * OK button stays disabled until that request returns code 1, which fills the question and avatar
 * into the entity. OK then clears every notification of the app and opens MainActivity when an
 * account is loaded, or the login screen otherwise. The close button only finishes.
 */
package com.talreren.welove.ee.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.login.NewLoginActivity;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.PushMsgEntity;
import com.talreren.welove.ee.entity.RequsetPushResult;
import com.talreren.welove.ee.receiver.PushReceiver;
import com.talreren.welove.ee.task.impl.GetQuestionPushInfoEETask;

import java.util.HashMap;

public class KnowStepSimpleDialogActivity extends FragmentActivity implements
		View.OnClickListener {

	private Context mContext;

	TextView mMsg;
	ImageView mCancel;
	TextView mOk;
	
	
	TextView mContentTv;
	
	PushMsgEntity mPushMsgEntity;// 推送文字内容
	private String mContentType;

	/**
	 * Placeholder texts, replaced by the entity's content and questionInfo whenever the extras
	 * carry an entity.
	 */
	private String mContent = "小林：向你踢了问题，等待你查看";
	private String mQuestionContent = "你觉得最有意思的约会时什么";

	NotificationManager m_NotificationManager;		

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.activity_know_step_simple_dialog);
		
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The window takes 90 percent of the display width; on a 1080-pixel display that is
		// (int)(1080*0.9) = 972 pixels.
		p.width = (int)(d.getWidth()*0.9);
		p.alpha = 1.0f;      //设置透明度
		p.dimAmount = 0.0f;      //设置背景的黑暗度，0为透明，1为全暗
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);
		
		mContext = this;
		m_NotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	mPushMsgEntity = (PushMsgEntity) bundle.getSerializable("msg_entity");
        	mContentType = bundle.getString("msg_tag");
        	if(mPushMsgEntity!=null){
        		mContent = mPushMsgEntity.content;
        		mQuestionContent = mPushMsgEntity.questionInfo;
        	}
        }

		initView();
		// The request is keyed by the entity's objMemberId and jid plus the tag, and its answer
		// arrives in getQuestionPushInfoListener.
		new GetQuestionPushInfoEETask(this, getQuestionPushInfoListener,
				TaskKey.GET_QUESTION_PUSHINFO).commit(mPushMsgEntity.objMemberId, mPushMsgEntity.jid,mContentType);
	}
	
	private void initView() {
		mMsg = (TextView) findViewById(R.id.title);
		mCancel = (ImageView) findViewById(R.id.close_btn);
		mOk = (TextView) findViewById(R.id.rightBtn);
		
		mContentTv = (TextView) findViewById(R.id.tip_textview);

		mCancel.setOnClickListener(this);
		mOk.setOnClickListener(this);
		// Only a code 1 result in getQuestionPushInfoListener enables this again, so OK cannot
		// forward an entity that lacks the fetched question.
		mOk.setEnabled(false);

		mMsg.setText(mContent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightBtn:
			m_NotificationManager.cancelAll();
			if(TalrerenApplication.getAccount()!=null){
				intent_MainActivity(mContext);
			}else{
				intent_loginActivity(mContext);
			}
			
			break;
		case R.id.close_btn:
			finish();
			break;
		}
	}
	
	/**
	 * 跳转到登录
	 * 
	 * @param context
	 */
	private void intent_loginActivity(Context context) {
		Intent i = new Intent(context, NewLoginActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
		finish();
	}
	
	private void intent_MainActivity(Context context) {
		/**
		 * 如果mHasMainLoaded为true，除打开MainActivity外，还通过广播通知MainActivity进行界面跳转
		 * 
		 * **/
		if(!PushReceiver.mHasMainLoaded){
			Intent i = new Intent(context, MainActivity.class);
			// In this branch the push data travels as extras on the MainActivity intent; the other
			// branch starts MainActivity without them and sends the same three keys in a
			// broadcast.
			i.putExtra("msg_tag",mContentType);
			i.putExtra("isClick",true);
			i.putExtra("msg_entity", mPushMsgEntity);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}else{
			Intent i = new Intent(context, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			
			Intent mIntent = new Intent("con.talreren.welove.ee.MESSAGE");
			mIntent.putExtra("isClick",true);
			mIntent.putExtra("msg_tag",mContentType);
			mIntent.putExtra("msg_entity", mPushMsgEntity);
			ZAApplicationContext.getContext().sendBroadcast(mIntent);
		}
		
		// Both branches close the dialog after starting MainActivity.
		finish();
	}
	

	
	
	private TaskListener<RequsetPushResult> getQuestionPushInfoListener = new TaskListener<RequsetPushResult>(new HashMap<Integer, BaseTask>()) {
		@Override
		public void onResult(TaskResult<RequsetPushResult> result) {
			// Code 1 copies questionNameForPush and avatarURL into the shared entity, so the
			// entity forwarded by OK carries them; any other code leaves OK disabled, and only
			// close works.
			switch (result.getCode()) {
			case 1:
				mPushMsgEntity.questionInfo = result.getData().questionNameForPush;
				mPushMsgEntity.fullAvatar = result.getData().avatarURL;
				mQuestionContent = mPushMsgEntity.questionInfo;
				// The label gets a leading dot, the question, then a new line and three dots; a
				// question Q shows as ".Q" above "...".
				mContentTv.setText("."+mQuestionContent+"\n...");
				mOk.setEnabled(true);
				break;
			default:
				
				break;
			}
			super.onResult(result);
		}
	};

	
}
