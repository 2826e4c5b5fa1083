package com.talreren.welove.ee.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.ImageLoaderUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.Constants;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.Account;
import com.talreren.welove.ee.entity.MsgCount;
import com.talreren.welove.ee.fragment.BTestMatchFragment;
import com.talreren.welove.ee.fragment.MessageFragment;
import com.talreren.welove.ee.fragment.MyProfile;
import com.talreren.welove.ee.fragment.NewMatchFragment;
import com.talreren.welove.ee.fragment.SettingFragment;
import com.talreren.welove.ee.fragment.ShoppingFragment;
import com.talreren.welove.ee.receiver.PushReceiver;
import com.talreren.welove.ee.task.impl.MsgNotReadCountTask;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页：底部的标签切换推荐、消息、我的、更多、购买和介绍。
 * <p/>
 * The recommend tab is NewMatchFragment, or BTestMatchFragment when the online parameter
 * Constants.AB_TEST is "1". One tab fragment is shown at a time (replaced, so each tab's onStart
 * sets its own title). The tab bar carries the unread badges of tabs MAIN_TAB_RECOMMEND to
 * MAIN_TAB_MORE. A push opened by the user (extras msg_tag, isClick, msg_entity) is routed to its
 * tab and handed on as the push broadcast, as PushReceiver does when this screen is loaded.
 */
public class MainActivity extends WLActivity {

	public static final String MMATCHFRAGMENT = "mmatchfragment";
	public static final String MMESSAGE = "mmessage";
	public static final String MMYPROFILE = "mmyprofile";
	public static final String MSETTING = "msetting";
	public static final String MSHOPPING = "mshopping";
	public static final String INTRODUCTION = "introduction";

	/** 推荐页未读数量 */
	public static int mRecommendUnRead = 0;
	/** 消息页（转向我）未读数量 */
	public static int mMeUnRead = 0;

	private String mCurentTag = "";
	/** The current tab's title, shown again once the title view exists. */
	private CharSequence mTitle;
	private TextView[] mTabViews;
	private TextView[] mBadgeViews;
	private ImageView mMeAvatar;
	private MainReceiver mMainReceiver;

	/**
	 * Called on log out: the unread counts start again from 0 and the push receiver no longer
	 * treats the main screen as loaded.
	 */
	public static void resetData() {
		mRecommendUnRead = 0;
		mMeUnRead = 0;
		PushReceiver.mHasMainLoaded = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mTabViews = new TextView[] {
				(TextView) findViewById(R.id.main_tab_recommend),
				(TextView) findViewById(R.id.main_tab_message),
				(TextView) findViewById(R.id.main_tab_me),
				(TextView) findViewById(R.id.main_tab_more),
				(TextView) findViewById(R.id.main_tab_shopping),
				(TextView) findViewById(R.id.main_tab_introduction) };
		mBadgeViews = new TextView[] {
				(TextView) findViewById(R.id.main_badge_recommend),
				(TextView) findViewById(R.id.main_badge_message),
				(TextView) findViewById(R.id.main_badge_me),
				(TextView) findViewById(R.id.main_badge_more) };
		for (TextView tab : mTabViews) {
			tab.setOnClickListener(this);
		}
		mMeAvatar = (ImageView) findViewById(R.id.main_me_avatar);
		showMyAvatar();

		mMainReceiver = new MainReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(PushReceiver.MSGTAG_ACTION);
		filter.addAction(Constants.AVATAR_UPDATE);
		filter.addAction(Constants.RECOMMEND_TIP);
		registerReceiver(mMainReceiver, filter);
		PushReceiver.mHasMainLoaded = true;

		onCheckedChangedFragment(MMATCHFRAGMENT);
		new MsgNotReadCountTask(this, msgNotReadCountListener, TaskKey.GET_MSGNOREADCOUNT).commit();

		// Opened from a push notification: the push goes the same way as when this screen was
		// already loaded.
		if (getIntent().getBooleanExtra(PushReceiver.IS_CLICK_TAG, false)) {
			Intent pushIntent = new Intent(PushReceiver.MSGTAG_ACTION);
			pushIntent.putExtras(getIntent().getExtras());
			pushIntent.setPackage(getPackageName());
			sendBroadcast(pushIntent);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (mActionBar != null) {
			mActionBar.setDisplayHomeAsUpEnabled(false);
		}
		// The first tab's onStart set its title before the title view existed.
		if (mTitle != null) {
			setActionBarTitle(mTitle);
		}
	}

	@Override
	public void setActionBarTitle(CharSequence charsquence) {
		mTitle = charsquence;
		super.setActionBarTitle(charsquence);
	}

	@Override
	protected void onDestroy() {
		PushReceiver.mHasMainLoaded = false;
		unregisterReceiver(mMainReceiver);
		super.onDestroy();
	}

	@Override
	public void onDebouncedClick(View v) {
		switch (v.getId()) {
		case R.id.main_tab_recommend:
			onCheckedChangedFragment(MMATCHFRAGMENT);
			break;
		case R.id.main_tab_message:
			onCheckedChangedFragment(MMESSAGE);
			break;
		case R.id.main_tab_me:
			onCheckedChangedFragment(MMYPROFILE);
			break;
		case R.id.main_tab_more:
			onCheckedChangedFragment(MSETTING);
			break;
		case R.id.main_tab_shopping:
			onCheckedChangedFragment(MSHOPPING);
			break;
		case R.id.main_tab_introduction:
			onCheckedChangedFragment(INTRODUCTION);
			break;
		}
		super.onDebouncedClick(v);
	}

	/**
	 * Shows the tab of the given tag. INTRODUCTION opens the introduction pages, whose last button
	 * comes back here.
	 */
	public void onCheckedChangedFragment(String tag) {
		onCheckedChangedFragment(tag, null);
	}

	private void onCheckedChangedFragment(String tag, Bundle args) {
		if (INTRODUCTION.equals(tag)) {
			startActivity(new Intent(this, IntroductionActivity.class));
			return;
		}
		if (tag.equals(mCurentTag)
				&& getSupportFragmentManager().findFragmentByTag(tag) != null) {
			return;
		}
		Fragment fragment;
		if (MMATCHFRAGMENT.equals(tag)) {
			fragment = "1".equals(MobclickAgent.getConfigParams(this, Constants.AB_TEST))
					? BTestMatchFragment.newInstance(args) : NewMatchFragment.newInstance(args);
		} else if (MMESSAGE.equals(tag)) {
			fragment = new MessageFragment();
			fragment.setArguments(args);
		} else if (MMYPROFILE.equals(tag)) {
			fragment = MyProfile.newInstance(args);
		} else if (MSETTING.equals(tag)) {
			fragment = SettingFragment.newInstance(args);
		} else {
			fragment = ShoppingFragment.newInstance(args);
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_content, fragment, tag).commitAllowingStateLoss();
		mCurentTag = tag;
		checkTab(tag);
	}

	/**
	 * The match fragments call this from onStart.
	 */
	public void setCurentMatchFragment(String tag) {
		mCurentTag = tag;
		checkTab(tag);
	}

	/**
	 * The first page of recommendations came back with other members than those shown.
	 */
	public void onNewRecommend() {
		Toast.makeText(this, R.string.main_new_recommend, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @param tabIndex Constants.MAIN_TAB_RECOMMEND ... MAIN_TAB_MORE
	 * @param count    the badge shows it while above 0
	 */
	public void setMessageUnRead(int tabIndex, int count) {
		if (count > 0) {
			mBadgeViews[tabIndex].setText(String.valueOf(count));
			mBadgeViews[tabIndex].setVisibility(View.VISIBLE);
		} else {
			mBadgeViews[tabIndex].setVisibility(View.GONE);
		}
	}

	private void checkTab(String tag) {
		String[] tags = { MMATCHFRAGMENT, MMESSAGE, MMYPROFILE, MSETTING, MSHOPPING, INTRODUCTION };
		for (int i = 0; i < tags.length; i++) {
			mTabViews[i].setSelected(tags[i].equals(tag));
		}
	}

	/** 我的标签上显示自己的头像 */
	private void showMyAvatar() {
		Account account = TalrerenApplication.getAccount();
		if (account.userInfo.mPhotos.size() > 0) {
			ImageLoader.getInstance().displayImage(account.userInfo.mPhotos.get(0).photoPath,
					mMeAvatar, ImageLoaderUtils.simpleOptions());
		} else {
			mMeAvatar.setImageResource(account.userInfo.memberInfo.gender == Constants.MALE
					? R.drawable.avatar_boy : R.drawable.avatar_girl);
		}
	}

	/**
	 * A push opened by the user shows its tab: messages for the staged questions and chat, "me"
	 * for photo checks, the recommend tab for activities (variant B's fragment also opens the
	 * activity page from the push broadcast; variant A only shows the tab).
	 * Any other push only refreshes the unread counts.
	 */
	private void onPushMessage(Intent intent) {
		String msgTag = intent.getStringExtra(PushReceiver.MSG_TAG);
		if (!intent.getBooleanExtra(PushReceiver.IS_CLICK_TAG, false) || msgTag == null) {
			new MsgNotReadCountTask(this, msgNotReadCountListener, TaskKey.GET_MSGNOREADCOUNT).commit();
			return;
		}
		if (PushReceiver.CHAT_FLAG.equals(msgTag) || PushReceiver.QUESTION_FLAG.equals(msgTag)
				|| PushReceiver.ANSWER_FLAG.equals(msgTag)
				|| PushReceiver.PRINCIPLE_FLAG.equals(msgTag)) {
			onCheckedChangedFragment(MMESSAGE, intent.getExtras());
		} else if (PushReceiver.AVATARFLAG_TAG.equals(msgTag)
				|| PushReceiver.IDENTIFICATION_FLAG.equals(msgTag)) {
			onCheckedChangedFragment(MMYPROFILE);
		} else if (PushReceiver.ACTIVITY_FLAG.equals(msgTag)
				|| PushReceiver.INVITE_FLAG.equals(msgTag)) {
			onCheckedChangedFragment(MMATCHFRAGMENT);
		}
	}

	private TaskListener<MsgCount> msgNotReadCountListener = new TaskListener<MsgCount>(getTaskMap()) {
		@Override
		public void onResult(TaskResult<MsgCount> result) {
			if (result.getCode() == 1 && result.getData() != null) {
				mMeUnRead = result.getData().noReadCount;
				setMessageUnRead(Constants.MAIN_TAB_MESSAGE,
						result.getData().noReadCount + result.getData().noReadChatCount);
			}
			super.onResult(result);
		}
	};

	private class MainReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (PushReceiver.MSGTAG_ACTION.equals(intent.getAction())) {
				onPushMessage(intent);
			} else if (Constants.AVATAR_UPDATE.equals(intent.getAction())) {
				showMyAvatar();
			} else if (Constants.RECOMMEND_TIP.equals(intent.getAction())) {
				// The match conditions were saved: the recommend page's tip to change them goes.
				Fragment match = getSupportFragmentManager().findFragmentByTag(MMATCHFRAGMENT);
				if (match instanceof NewMatchFragment
						&& ((NewMatchFragment) match).mModifyConditionTV != null) {
					((NewMatchFragment) match).mModifyConditionTV.setVisibility(View.GONE);
				}
			}
		}
	}
}
