/*
 * Builds the message tab's view, switches between two child pages in one content container of the
 * tab's own fragment manager, and keeps the two unread counts shown beside the tab buttons. Pages
 * are found by tag, added on first use and then only shown or hidden, so each keeps its state
 * while the other is visible; onDestroyView removes both. updateCount may run before or after the
 * view exists: counts are kept in fields and applied when the view is built, and their sum goes to
 * the activity's tab badge.
 */
package com.talreren.welove.ee.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.MainActivity;
import com.talreren.welove.ee.constant.Constants;

/**
 * 消息Tab：上方两个标签切换"About me"（MessageMeFragment）与聊天列表（MessageChatFragment），
 * 标签旁显示各自的未读数。The two pages sit in the same fragment manager as this tab (they look it
 * up there by MainActivity.MMESSAGE), in this tab's content view; they leave with the tab.
 */
public class MessageFragment extends BaseTaskFragment {
	/**
	 * Fragment-manager tags: showTab and onDestroyView look the pages up by them, so a page is
	 * added at most once while it lives.
	 */
	private static final String TAG_ME = "message_me";
	private static final String TAG_CHAT = "message_chat";

	private TextView mMeCountView;
	private TextView mChatCountView;
	/**
	 * Kept because setCount skips a missing view; a count received before onCustomCreateView is
	 * applied when the badges are created.
	 */
	private int mMeCount = 0;
	private int mChatCount = 0;

	@Override
	public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_message, container, false);
		mMeCountView = (TextView) mRootView.findViewById(R.id.me_count);
		mChatCountView = (TextView) mRootView.findViewById(R.id.chat_count);
		RadioGroup tabs = (RadioGroup) mRootView.findViewById(R.id.message_tabs);
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab(checkedId == R.id.tab_chat ? TAG_CHAT : TAG_ME);
			}
		});
		// The listener fires only on a change, so the first page is chosen here from whichever
		// button is checked after inflation or restore.
		showTab(tabs.getCheckedRadioButtonId() == R.id.tab_chat ? TAG_CHAT : TAG_ME);
		setCount(mMeCountView, mMeCount);
		setCount(mChatCountView, mChatCount);
		return mRootView;
	}

	/**
	 * Example: the first time the chat tab is picked, chat is null, so it is added, and "About
	 * me", if present, is hidden. On later switches both exist, and the transaction only flips
	 * their visibility.
	 */
	private void showTab(String tag) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment me = fm.findFragmentByTag(TAG_ME);
		Fragment chat = fm.findFragmentByTag(TAG_CHAT);
		if (TAG_ME.equals(tag)) {
			if (me == null) {
				ft.add(R.id.message_content, MessageMeFragment.newInstance(new Bundle()), TAG_ME);
			} else {
				ft.show(me);
			}
			if (chat != null) {
				ft.hide(chat);
			}
		} else {
			if (chat == null) {
				ft.add(R.id.message_content, new MessageChatFragment(), TAG_CHAT);
			} else {
				ft.show(chat);
			}
			if (me != null) {
				ft.hide(me);
			}
		}
		// Does not throw if the activity's state is already saved; the change may then be lost on
		// restore.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onStart() {
		super.onStart();
		((MainActivity) getActivity()).setActionBarTitle(R.string.main_tab_message);
	}

	@Override
	public void onDestroyView() {
		// With no manager, or one already destroyed, no transaction can run, so the pages are left
		// to it.
		FragmentManager fm = getFragmentManager();
		if (fm == null || fm.isDestroyed()) {
			super.onDestroyView();
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		// Without this, the next view's showTab would find the old pages by tag and only show
		// them, though their container belonged to the discarded view.
		for (String tag : new String[] { TAG_ME, TAG_CHAT }) {
			Fragment page = fm.findFragmentByTag(tag);
			if (page != null) {
				ft.remove(page);
			}
		}
		ft.commitAllowingStateLoss();
		super.onDestroyView();
	}

	/**
	 * 更新未读数
	 *
	 * @param index 0：About me；1：聊天
	 * @param count 未读数
	 */
	public void updateCount(int index, int count) {
		// Any index other than 0 counts as chat.
		if (index == 0) {
			mMeCount = count;
			// The "About me" count is also mirrored into a static field on MainActivity.
			MainActivity.mMeUnRead = count;
			setCount(mMeCountView, count);
		} else {
			mChatCount = count;
			setCount(mChatCountView, count);
		}
		// The activity receives the sum, e.g. 2 + 3 = 5. The check is also false when the fragment
		// is detached and getActivity() is null.
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).setMessageUnRead(Constants.MAIN_TAB_MESSAGE, mMeCount + mChatCount);
		}
	}

	/**
	 * Zero or a negative count hides the badge; its text is still set.
	 */
	private void setCount(TextView view, int count) {
		if (view == null) {
			return;
		}
		view.setText(String.valueOf(count));
		view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 从相互了解页返回后，未读数跳动一下提示变化
	 */
	public void anim() {
		if (mMeCountView == null) {
			return;
		}
		// Shrinks from 1.5 times to normal size around the badge's centre over 300 ms.
		Animation anim = new ScaleAnimation(1.5f, 1f, 1.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(300);
		mMeCountView.startAnimation(anim);
	}
}
