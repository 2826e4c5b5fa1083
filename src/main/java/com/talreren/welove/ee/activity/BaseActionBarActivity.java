/*
 * Sets up a custom action bar title, debounces clicks, tracks background tasks for cancellation
 * and shows an optional floating feedback button. onCreate builds the button and its window
 * parameters, and onPostCreate installs the title view. onResume adds the button and reports
 * resume to Umeng and JPush, and onPause reverses both. Every click routed through onClick, the
 * feedback button's included, reaches subclasses only via onDebouncedClick. Tasks placed in the
 * task map are cancelled by key when the activity is destroyed.
 */
package com.talreren.welove.ee.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.util.ProgressUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.manager.PreferencesHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class BaseActionBarActivity extends android.support.v7.app.ActionBarActivity implements
		View.OnClickListener {

	/**
	 * 最小点击间隔时间
	 */
	private final long minimumInterval = 500;
	/**
	 * 按钮上次点击时间
	 */
	private Map<View, Long> lastClickMap = new WeakHashMap<View, Long>();

	/**
	 * 设置标题栏的标题
	 */
	private TextView mActionBarTitle;

	/**
	 * Null when there is no support action bar; onPostCreate then skips all title setup and
	 * setActionBarTitle does nothing.
	 */
	protected ActionBar mActionBar;

	/**
	 * 保存任务管理者
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, BaseTask> mTaskMap = new HashMap<Integer, BaseTask>();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar = getSupportActionBar();
		//获取程序的窗口服务
		mWindowManager = (WindowManager) getApplicationContext().getSystemService("window");

		//反馈按钮
		mFeedbackFloatView = new ImageView(getApplicationContext());
		// The fixed id lets onDebouncedClick recognise the feedback button, because its clicks
		// pass through the same debounced onClick.
		mFeedbackFloatView.setId(R.id.fb_imageview);
		mFeedbackFloatView.setOnClickListener(this);
		mFeedbackFloatView.setBackgroundResource(R.drawable.feedback_btn);
		//窗口管理参数
		mWindowManagerParams = new WindowManager.LayoutParams();
		//设置效果为窗口在最上层
		mWindowManagerParams.type  = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		// FLAG_NOT_FOCUSABLE keeps the overlay from taking key input focus away from the activity
		// below it.
		mWindowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mWindowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowManagerParams.gravity = Gravity.TOP | Gravity.RIGHT;//设置对齐方式
		mWindowManagerParams.format = PixelFormat.RGBA_8888;
		// verticalMargin is a fraction of the screen height, so with TOP gravity the button sits
		// 38% of the way down on the right edge.
		mWindowManagerParams.verticalMargin = 0.38f;//设置位置偏移
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		if (mActionBar != null) {
			if (Build.VERSION.SDK_INT < 11) {
				mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
			}
			mActionBar.setDisplayUseLogoEnabled(false);
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setDisplayShowTitleEnabled(false);
			mActionBar.setDisplayShowCustomEnabled(true);
			// The title view can only be found after setCustomView inflates abc_title into the
			// action bar.
			mActionBar.setCustomView(R.layout.abc_title);

			mActionBarTitle = (TextView) findViewById(R.id.actionbar_title);
			// The app name shows until setActionBarTitle is called after this method has returned.
			mActionBarTitle.setText(R.string.app_name);
		}
		super.onPostCreate(savedInstanceState);
	}

	public void setActionBarTitle(int resID) {
		setActionBarTitle(this.getString(resID));
	}

	public void setActionBarTitle(CharSequence charsquence) {
		// Ignored before onPostCreate has run or when there is no action bar.
		if (mActionBarTitle != null)
			mActionBarTitle.setText(charsquence);
	}

	/**
	 * 在此处处理点击事件
	 *
	 * @param v
	 */
	public abstract void onDebouncedClick(View v);

	@Override
	public void onClick(View view) {
		// Keys are held weakly, so entries for discarded views drop out on their own. A view's
		// first click finds null and always passes.
		Long previousClickTimestamp = lastClickMap.get(view);
		long currentTimestamp = SystemClock.uptimeMillis();
		// The time is stored on every click, even a suppressed one, so each tap restarts the
		// window: clicks at 0, 300 and 700 ms fire only the first, because 700 minus 300 is 400.
		lastClickMap.put(view, currentTimestamp);
		// The test is strictly greater, so a gap of exactly 500 ms is still suppressed;
		// uptimeMillis is used so wall clock changes cannot skew the gap.
		if (previousClickTimestamp == null
				|| (currentTimestamp - previousClickTimestamp > minimumInterval)) {
			onDebouncedClick(view);
		}
	}

	/**
	 * 获取任务管理者对象
	 *
	 * @return
	 */
	protected HashMap<Integer, BaseTask> getTaskMap() {
		// Returns the live map, not a copy; each key put here is passed to cancelTask in
		// onDestroy.
		return mTaskMap;
	}

	/**********************************************************************************
	 *
	 * 统计数据
	 *
	 *********************************************************************************/


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		// Paired with removeFeedBackView in onPause.
		addFeedBackView();
	}

	protected WindowManager mWindowManager = null;
	private WindowManager.LayoutParams mWindowManagerParams = null;
	private ImageView mFeedbackFloatView = null;
	private boolean mIsShowFloatFeedBack = true;
	private boolean mIsShow = false;
	public void addFeedBackView(){
		// Shown only when the per-screen flag is on and both stored switches equal "1". A null
		// switch fails the check, because equals is called on the literal.
		if(mIsShowFloatFeedBack && "1".equals(PreferencesHelper.getFeedBackSwitch()) && "1".equals(PreferencesHelper.getUserFeedBackSwitch())){
			// mIsShow stops a second addView of a view that is already attached. If addView
			// throws, mIsShow stays false and the next onResume tries again.
			if(!mIsShow)
				try{
					mWindowManager.addView(mFeedbackFloatView, mWindowManagerParams);
					mIsShow = true;
				}catch (Exception e){

				}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);//统计时长
		JPushInterface.onPause(this);
		removeFeedBackView();

	}
	public void removeFeedBackView(){
		// Removal does not check the screen flag or either switch. A view added earlier is still
		// removed after any of them turns off.
		if(mIsShow){
			try{
				mWindowManager.removeView(mFeedbackFloatView);
				// Reset only after a successful removal.
				mIsShow = false;
			}catch (Exception e){

			}
		}
	}

	public void setIsShowFloatFeedBack(boolean isShowFloatFeedBack){
		// Read at the next addFeedBackView, so it must be set before onResume to affect that
		// resume.
		mIsShowFloatFeedBack = isShowFloatFeedBack ;
	}
	public boolean getIsShowFloatFeedBack(){
		return mIsShowFloatFeedBack ;
	}


	@Override
	protected void onDestroy() {
		// 清除所有未做完的任务
		for (Integer tasktag : mTaskMap.keySet()) {
			// Map keys are passed as the tags to cancelTask, one call per stored entry, before the
			// map is emptied.
			ZAApplicationContext.getTaskObserver().cancelTask(tasktag);
		}
		mTaskMap.clear();
		super.onDestroy();
	}

	/**
	 * 结束当前Activity
	 */
	@Override
	public void finish() {
		super.finish();
		// Runs right after super.finish so this transition replaces the default closing one.
		exitAnimation();
	}

	/**
	 * 结束当前activity
	 */
	protected void finishActivity() {
		finish();
		exitAnimation();
	}

	/**
	 * 进入动画
	 * */
	protected void enterAnimation() {
		overridePendingTransition(R.anim.a_to_b_of_in, R.anim.a_to_b_of_out);
	}

	/**
	 * 退出动画
	 * */
	protected void exitAnimation() {
		overridePendingTransition(R.anim.a_back_b_of_in, R.anim.a_back_b_of_out);
	}


	/**
	 * 显示进度条dialog
	 * @param msgID 显示ID
	 */
	protected void showProgressDialog(int msgID){
		Resources resources = ZAApplicationContext.getContext().getResources();
		String  waitingMsg = resources.getString(msgID);
		String  dialogTitle = "";
		// The message is loaded through the application context's resources, and the dialog gets
		// an empty title.
		ProgressUtils.showProgressBarChrysanthemumDialogNoButton(this, dialogTitle, waitingMsg, true);
	}

}
