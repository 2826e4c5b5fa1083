/*
 * Profile screen base that defines bit flags naming kinds of profile data and looks up the views
 * shared by profile layouts. A subclass sets its layout, then calls initView, which fills the
 * protected view fields. Click and radio check events are passed on or ignored here, and onBack
 * just finishes the activity.
 */
package com.talreren.welove.ee.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreren.sdk.widget.ObservableScrollView;
import com.talreren.welove.ee.R;

public class BaseProfile extends WLActivity implements RadioGroup.OnCheckedChangeListener {

	//获取会员的信息
	public final static int GETMEMBERINFO = Integer.parseInt("1000000", 2);
	//获取交友期望信息
	public final static int GETOBJECTINFO = Integer.parseInt("0100000", 2);
	//获取评价(征婚广场)
	public final static int GETEVALUATIONS = Integer.parseInt("0010000", 2);
	// 获取真心话大冒险
	public final static int GETQUESTIONLIST = Integer.parseInt("0001000", 2);
	/**
	 * Each flag parses a binary string holding a single 1, giving seven distinct bits from 64
	 * (GETMEMBERINFO) down to 1 (LOVELEVEL); GETAVATAR is 4 and GETPHOTOINFOS is 2. They can be
	 * OR-ed into one mask and tested with AND.
	 */
	public final static int GETAVATAR = Integer.parseInt("0000100", 2);
	public final static int GETPHOTOINFOS = Integer.parseInt("0000010", 2);
	public final static int LOVELEVEL = Integer.parseInt("0000001", 2);

	protected RelativeLayout mRelativeLayout;
	protected RelativeLayout mInnerRelativeLayout;
	protected View mPlaceholderView;
	protected ObservableScrollView mObservableScrollView;

	//控件高度
	protected int nameViewHeight;

	protected TextView mNameTextView;
	protected TextView mAgeTextVivew;

	private int titlebarHeight = 0;
	private int preScroll = 0;
	private int hasScroll = 0;
	private boolean mIsFirst = true;
	private boolean mIsSetObservableHeight = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


	protected void initView(){
		// Must follow setContentView with a layout holding these ids; otherwise findViewById
		// returns null and the fields stay null.
		mObservableScrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
		mPlaceholderView = findViewById(R.id.placeholder);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.relativelayout);
		mInnerRelativeLayout = (RelativeLayout) findViewById(R.id.thirdparty_relativelayout);

		mNameTextView = (TextView) findViewById(R.id.name_textview);
		mAgeTextVivew = (TextView) findViewById(R.id.age_textview);
	}

	/**
	 * 按钮单击事件
	 *
	 * @param v
	 */
	@Override
	public void onDebouncedClick(View v) {
		// Forwards to the parent's handler; this class adds no click handling of its own.
		super.onDebouncedClick(v);

	}



	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}




	/**
	 * 返回
	 */
	protected void onBack() {
		finish();

	}


}
