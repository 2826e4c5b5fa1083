package com.talreren.welove.ee.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.MainActivity;
import com.talreren.welove.ee.activity.im.ChatActivity;
import com.talreren.welove.ee.adapter.ChatListAdapter;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.IntentCode;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.ChatUserDetail;
import com.talreren.welove.ee.entity.ChatUsers;
import com.talreren.welove.ee.task.impl.GetChatMessageTask;

import java.util.ArrayList;

/**
 * 消息Tab下的聊天列表：已进入聊天阶段的对象，最后一条消息和是否已读。
 */
public class MessageChatFragment extends BaseTaskFragment {
	/** 是否正在聊天页面 */
	public static boolean mIsChatNow = false;
	/** 当前显示的聊天界面（1：聊天页） */
	public static int UI_TAG = 0;
	/** 点击头像进入资料页的那一行 */
	public static int mSelectedPosition = -1;

	private static final int PAGE_SIZE = 10;

	private PullToRefreshListView mListView;
	private ArrayList<ChatUserDetail> mChatUsers = new ArrayList<ChatUserDetail>();
	private ChatListAdapter mAdapter;
	private int mPageNo = 1;

	@Override
	public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_message_chat, container, false);
		mNulllayout = (LinearLayout) mRootView.findViewById(R.id.nulllayout);
		mTagTextView = (TextView) mRootView.findViewById(R.id.nulltextview);
		mNulllayout.setOnClickListener(this);
		mListView = (PullToRefreshListView) mRootView.findViewById(R.id.chat_listview);
		mListView.setShowIndicator(false);
		mListView.setMode(Mode.BOTH);
		mAdapter = new ChatListAdapter(getActivity(), mChatUsers);
		mAdapter.setmChatFragment(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPageNo = 1;
				mListView.setMode(Mode.BOTH);
				getChatUsers();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getChatUsers();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChatUserDetail user = (ChatUserDetail) parent.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("memberid", user.memberId);
				intent.putExtra("nickname", user.nickName);
				startActivityForResult(intent, IntentCode.MESSAGE_LIST_TO_CHAT);
			}
		});
		getChatUsers();
		return mRootView;
	}

	@Override
	public void onDebouncedClick(View v) {
		if (v.getId() == R.id.nulllayout) {
			layoutGone();
			mPageNo = 1;
			getChatUsers();
		}
	}

	private void getChatUsers() {
		new GetChatMessageTask(getActivity(), chatUsersListener, TaskKey.GET_CHAT_MSGPAGEDATA).commit(
				Integer.parseInt(TalrerenApplication.getAccount().memberId), mPageNo, PAGE_SIZE);
	}

	private TaskListener<ChatUsers> chatUsersListener = new TaskListener<ChatUsers>(getTaskMap()) {

		@Override
		public boolean preExecute(BaseTask<ChatUsers> task, Integer taskKey) {
			return super.preExecute(task, taskKey);
		}

		@Override
		public void onResult(TaskResult<ChatUsers> result) {
			mListView.onRefreshComplete();
			switch (result.getCode()) {
			case 1:
				ArrayList<ChatUserDetail> users = result.getData().mMessageDetails;
				if (mPageNo == 1) {
					mChatUsers.clear();
				}
				mChatUsers.addAll(users);
				if (users.size() < PAGE_SIZE) {
					mListView.setMode(Mode.PULL_FROM_START);
				}
				mPageNo++;
				layoutGone();
				if (mChatUsers.isEmpty()) {
					showDataNull(R.string.data_empty_msg);
				}
				break;
			case -2:
				if (mPageNo == 1) {
					mChatUsers.clear();
					showDataNull(R.string.data_empty_msg);
				} else {
					mListView.setMode(Mode.PULL_FROM_START);
					Toast.makeText(getActivity(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				if (mChatUsers.isEmpty()) {
					showNetworkError(2);
				} else {
					ToastUtils.ErrorToast(getActivity(), result.getErrorMsg(), Toast.LENGTH_SHORT);
				}
				break;
			}
			mAdapter.notifyDataSetChanged();
			updateUnRead();
			super.onResult(result);
		}
	};

	/**
	 * 未读的对话数显示在聊天标签上
	 */
	private void updateUnRead() {
		int count = 0;
		for (ChatUserDetail user : mChatUsers) {
			if (user.isRead != 1) {
				count++;
			}
		}
		Fragment tab = getFragmentManager() == null ? null : getFragmentManager().findFragmentByTag(MainActivity.MMESSAGE);
		if (tab instanceof MessageFragment) {
			((MessageFragment) tab).updateCount(1, count);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == IntentCode.MESSAGE_LIST_TO_THIRDPARTY_RES_CODE && resultCode == IntentCode.HIDE_USER_CODE) {
			// 在资料页隐藏了对方
			if (mSelectedPosition >= 0 && mSelectedPosition < mChatUsers.size()) {
				mAdapter.removeItem(mChatUsers.get(mSelectedPosition));
				mAdapter.notifyDataSetChanged();
				updateUnRead();
			}
		} else if (requestCode == IntentCode.MESSAGE_LIST_TO_CHAT) {
			// 看过的对话已读
			mPageNo = 1;
			mListView.setMode(Mode.BOTH);
			getChatUsers();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
