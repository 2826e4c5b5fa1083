/*
 * Runs a one-to-one chat screen between the logged-in member and the member whose id and nickname
 * arrive in the intent extras. On create it makes sure the message service is connected and builds
 * the list with a header showing both names and avatars. It then shows locally stored history and
 * requests page 1 from the server; each later pull-to-refresh fetches the next older page and
 * inserts it at the top. Incoming messages arrive through a registered broadcast receiver.
 * Outgoing messages come from the send button or from handler messages, go to IMmessageSendTask,
 * and are appended to the list at once. A popup toggles blocking of the partner through
 * BlackMemberTask.
 */
package com.talreren.welove.ee.activity.im;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.TimeUtils;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.sdk.widget.DragRefreshListView;
import com.talreren.sdk.widget.SlideExpandableListView;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.WLActivity;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.IntentCode;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.database.DataBaseHelper;
import com.talreren.welove.ee.database.dal.IMHistoryDAL;
import com.talreren.welove.ee.entity.ChatMessageHistoryDetails;
import com.talreren.welove.ee.fragment.MessageChatFragment;
import com.talreren.welove.ee.task.impl.BlackMemberTask;
import com.talreren.welove.ee.task.impl.GetChatMessageHistoryTask;
import com.talreren.sdk.util.ImageLoaderUtils;
import com.talreren.welove.ee.util.PhotoUrlUtils;
import com.talreren.welove.ui.CircleImageView;
import com.talreren.welove.ee.widget.PopupButtonWindow;
import com.talreren.welove.im.FaceRelativeLayout;
import com.talreren.welove.im.IMMessage;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 私聊界面
 */
public class ChatActivity extends WLActivity implements DragRefreshListView.OnRefreshListener {
	/**
	 * Ids given to the popup buttons; onDebouncedClick matches them against v.getId() in the same
	 * switch as R.id.btn_send.
	 */
	private final static int HIDE_USER = 1;
	private final static int CANCEL = 2;

	/**
	 * Rows requested per server page; a page shorter than this is taken as the last one.
	 */
	public final static int PAGE_SIZE = 10;
	
	private IMessageAdapter mAdapter;
	private SlideExpandableListView msgListView;

	private FaceRelativeLayout mFacelayout;
	private int mMyId, mObjId;
	private Context mContext;

	private EditText mMessageInput, mEmojiMessageInput;
	private TextView mMyNameTextView, mObjNameTextView;
	private CircleImageView mMyVirtualAvatar, mObjVirtualAvatar;
	private String mObjNickName = "";
	private Button mSendMessage;
	private mMsgReceiver mMsgReceiver;

	/**
	 * Starts at 1 and advances only after a successful page; a page-1 result replaces the whole
	 * list.
	 */
	public int mCurrentPage = 1;

	/**
	 * Backing list shared with the adapter, oldest at the top; older server pages are inserted at
	 * the front.
	 */
	private ArrayList<IMMessage> mMsgHistorys = new ArrayList<IMMessage>();
	private IMHistoryDAL mHistoryDB = new IMHistoryDAL(ChatActivity.this);
	
	/**
	 * Set when the handler starts a resend and cleared by any received broadcast, so only one
	 * resend runs until a broadcast arrives.
	 */
	private boolean mIsSending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_main);
		mContext = this;
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Built with the "hide" label because mBlackMemberState starts at 0; changeMoreActionState
		// replaces it after each successful toggle.
		mMoreAction = new PopupButtonWindow(this, null, null, new int[] {
				HIDE_USER, CANCEL }, new String[] { getString(R.string.hide),
				getString(R.string.cancel) }, this);
		// Starts the service with the connect action when it is not running, otherwise asks the
		// XMPP manager to check the existing connection.
		if (!MessageService.IsRunning) {
			Intent intent = new Intent();
			intent.setClass(ChatActivity.this, MessageService.class);
			intent.setAction("com.talreren.welove.ee.action.CONNECT");
			startService(intent);
		} else {
			XmppManager.getInstance(mContext).checkConnection();
		}

		// parseInt throws NumberFormatException if the account's memberId is not numeric.
		mMyId = Integer.parseInt(TalrerenApplication.getAccount().memberId);
		mFacelayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
		mFacelayout.setmHandler(mHandler);

		Bundle bundle = getIntent().getExtras();
		// Without extras mObjId stays 0 and the nickname stays empty.
		if (bundle != null) {
			mObjId = bundle.getInt("memberid");
			mObjNickName = bundle.getString("nickname");
		}

		msgListView = (SlideExpandableListView) findViewById(R.id.message_list_lv);

		msgListView.setonRefreshListener(this);
		msgListView.startAnimationAuto();
		// Hides the keyboard on touch-down and the face panel on every touch event; returning
		// false lets the list still scroll and handle the touch.
		msgListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) ChatActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							mMessageInput.getWindowToken(), 0);
				}
				mFacelayout.getFaceView().setVisibility(View.GONE);
				return false;
			}
		});

		mSendMessage = (Button) findViewById(R.id.btn_send);
		mSendMessage.setOnClickListener(this);
		mMessageInput = (EditText) findViewById(R.id.et_sendmessage);
		mEmojiMessageInput = (EditText) findViewById(R.id.emoji_sendmessage);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.header_chat_msg, null);
		mMyNameTextView = (TextView) view.findViewById(R.id.my_name_tv);
		mObjNameTextView = (TextView) view.findViewById(R.id.from_name_tv);
		mMyVirtualAvatar = (CircleImageView) view.findViewById(R.id.my_virtual_head_iv);
		mObjVirtualAvatar = (CircleImageView) view.findViewById(R.id.from_virtual_head_iv);
		msgListView.addHeadView(view);

		// Must run after the header views are found, because setDatas writes into them.
		setDatas();
	}

	/**
	 * Avatar placeholders depend only on the own gender: 0 gives a male icon for self and a female
	 * icon for the partner, and any other value swaps them.
	 */
	private void setDatas() {
		mMyNameTextView.setText(getString(R.string.me));;
		mObjNameTextView.setText(mObjNickName);
		mMyVirtualAvatar.setImageResource(TalrerenApplication.getAccount().userInfo.memberInfo.gender==0
						?R.drawable.male_icon :R.drawable.female_icon);
		mObjVirtualAvatar.setImageResource(TalrerenApplication.getAccount().userInfo.memberInfo.gender==0
				?R.drawable.female_icon :R.drawable.male_icon);

		mAdapter = new IMessageAdapter(ChatActivity.this, mMsgHistorys);
		mAdapter.setmHandler(mHandler);
		msgListView.setAdapter(mAdapter);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.freelove.message");
		mMsgReceiver = new mMsgReceiver();
		// From API 33 the overload with an export flag is used; RECEIVER_NOT_EXPORTED limits
		// delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mMsgReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mMsgReceiver, intentFilter);
		}

		// Cached rows show immediately; a successful page-1 server result clears and replaces
		// them.
		getDBHistory();
		// 此处请求网络
		getChatHistory();
	}

	/**
	 * Looks up rows whose key column holds "ownId-partnerId" and copies them in reverse, so
	 * returned [c, b, a] becomes [a, b, c] in the list, then moves to position temp.size(), the
	 * end of the cached block.
	 */
	private void getDBHistory() {
		String args[] = DataBaseHelper.IM_HISTORY_ARGUES;
		ContentValues cv = new ContentValues();
		cv.put(args[1], TalrerenApplication.getAccount().memberId + "-" + mObjId);
		ArrayList<IMMessage> temp = mHistoryDB.dbGetValue(cv);
		int size = temp.size();
		while (size > 0) {
			mMsgHistorys.add(temp.get(--size));
		}
		mAdapter.notifyDataSetChanged();
		msgListView.setSelection(temp.size());
	}

	/**
	 * Used for both the first load and pull-to-refresh; the result goes to
	 * getChatMessageDataTaskListener.
	 */
	private void getChatHistory() {
		new GetChatMessageHistoryTask(ChatActivity.this,
				getChatMessageDataTaskListener, TaskKey.GET_CHAT_MSG_HISTORY_PAGEDATA)
				.commit(mMyId, mObjId, mCurrentPage, PAGE_SIZE);
	}

	@Override
	protected void onResume() {

		// UI_TAG == 1 is what lets onReceive update this screen; onPause clears mIsChatNow but
		// leaves UI_TAG set.
		MessageChatFragment.mIsChatNow = true;
		MessageChatFragment.UI_TAG = 1;
		super.onResume();
	}

	@Override
	protected void onPause() {
		MessageChatFragment.mIsChatNow = false;
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = getCurrentFocus();
		if (v != null)
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the single registration made in setDatas during onCreate.
		unregisterReceiver(mMsgReceiver);
		super.onDestroy();
	}

	private class mMsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast re-allows a resend through handler message 1.
			mIsSending = false;
			IMMessage msg = (IMMessage) intent.getExtras().getSerializable("msg");
			// Messages from the partner are appended with auto-scroll. Any other message only
			// refreshes the list, with a failure toast when its sendStatus is 1.
			if (MessageChatFragment.UI_TAG == 1) {
				if (msg.senderId == mObjId) {
					mAdapter.appendMsg(msg);
					msgListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				} else {
					if (msg.sendStatus == 1) {
						Toast.makeText(mContext, R.string.send_fail_and_check,
								Toast.LENGTH_SHORT).show();
					}
					if (mAdapter != null)
						mAdapter.notifyDataSetChanged();// 刷新UI
				}
			}
		}
	}

	private TaskListener<ChatMessageHistoryDetails> getChatMessageDataTaskListener = new TaskListener<ChatMessageHistoryDetails>(
			getTaskMap()) {

		@Override
		public boolean preExecute(BaseTask<ChatMessageHistoryDetails> task,
				Integer taskKey) {
			return super.preExecute(task, taskKey);
		}

		@Override
		public void onResult(TaskResult<ChatMessageHistoryDetails> result) {

			// Stops the refresh indicator for every result code, including failures.
			msgListView.onRefreshComplete();

			switch (result.getCode()) {
			case 1:

				// Code 1 is success; other codes skip straight to the base handler, so
				// mCurrentPage does not advance and the same page is retried.
				setEnabledActionBarRightItem(true);
				ChatMessageHistoryDetails details = result.getData();
				int msgSize = details.mMessageDetails.size();

				// Page 1 loads real avatars when URLs are non-empty, discards cached rows, sets
				// the result code and scrolls to the bottom. Later pages use normal transcript
				// mode so prepending does not jump the view.
				if (mCurrentPage == 1) {

					if (details.mMyInfo.fullAvatar != null
							&& !details.mMyInfo.fullAvatar.equals("")) {
						ImageLoader.getInstance().displayImage(
								PhotoUrlUtils.weLoveFormat(
										details.mMyInfo.fullAvatar, "0"),
								mMyVirtualAvatar,
								ImageLoaderUtils.simpleOptions());
					}
					
					if (details.mObjInfo.fullAvatar != null && !details.mObjInfo.fullAvatar.equals("")) {
						ImageLoader.getInstance().displayImage(
								PhotoUrlUtils.weLoveFormat(
										details.mObjInfo.fullAvatar, "0"),
								mObjVirtualAvatar,
								ImageLoaderUtils.simpleOptions());
					}

					mMsgHistorys.clear();
					setResult(IntentCode.CHAT_RES_CODE);
					msgListView
							.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				} else {
					msgListView
							.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
				}

				// Older messages go on top: a list of [m11..m20] plus page [m1..m10] becomes
				// [m1..m20].
				mMsgHistorys.addAll(0, details.mMessageDetails);
				if (mAdapter != null) {
					// Dividers are recomputed over the whole list, because prepending changes
					// which message is first for its date.
					dealMessage(mMsgHistorys);
					mAdapter.notifyDataSetChanged();
				}
				// Positions the list at the boundary between the inserted page and the rows
				// already shown.
				msgListView.setSelection(msgSize);
				// For example 7 rows < 10 means no older pages; detaching the listener stops
				// further requests.
				if (msgSize < PAGE_SIZE) {
					msgListView.setonRefreshListener(null);
				}
				mCurrentPage++;
				break;
			default:
				break;
			}
			super.onResult(result);
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Resend of an existing message: the status is set to 2 even when a send is already in
			// flight and the request is dropped.
			case 1:
				IMMessage sendMessage = (IMMessage) msg.obj;
				sendMessage.sendStatus = 2;
				if (!mIsSending) {
					mIsSending = true;
					new IMmessageSendTask(
							ZAApplicationContext.getContext())
							.execute(sendMessage);
				}
				break;
			// Builds a new message from the string in msg.obj, sends it and appends it. Unlike the
			// send button, it does no empty check and does not set loveLevel.
			case 3:
				IMMessage m = new IMMessage();
				m.senderId = mMyId;
				m.receiverId = mObjId;
				m.content = (String) msg.obj;
				m.sendStatus = 2;
				m.createTime = TimeUtils.timeofnow();
				m.mTimeStamp = System.currentTimeMillis();
				m.memberId = mMyId;
				m.objNickname = mObjNickName;
				m.nickName = TalrerenApplication.getAccount().userInfo.memberInfo.nickName;
				new IMmessageSendTask(ZAApplicationContext.getContext())
						.execute(m);
				mAdapter.appendMsg(m);
				mEmojiMessageInput.setText("");
				msgListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				break;
			}
		}
	};

	/**
	 * Uses the first ten characters of createTime as the date key. Only the first message in list
	 * order with a given key gets showDateDivider true, and shorter strings keep their previous
	 * flag.
	 */
	private void dealMessage(ArrayList<IMMessage> msgs) {
		HashSet<String> uniqueDates = new HashSet<String>();
		for (IMMessage msg : msgs) {
			if (msg.createTime.length() >= 10) {
				if (uniqueDates.contains(msg.createTime.substring(0, 10))) {
					msg.showDateDivider = false;
				} else {
					msg.showDateDivider = true;
					uniqueDates.add(msg.createTime.substring(0, 10));
				}
			}
		}

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate has read the nickname from the extras.
		setActionBarTitle(mObjNickName);
	}

	/**
	 * 0 means not blocked and 1 means blocked; it chooses the task argument and the popup label,
	 * and flips only on a successful block result.
	 */
	private int mBlackMemberState = 0;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public void onStartLoading() {

	}

	/**
	 * Each pull requests the next older page at mCurrentPage.
	 */
	@Override
	public void onRefresh(DragRefreshListView dragRefreshListView) {
		getChatHistory();
	}

	private PopupButtonWindow mMoreAction;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open face panel; hideFaceView returning true consumes the key so
		// the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FaceRelativeLayout layout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
			if (layout.hideFaceView()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDebouncedClick(View v) {
		switch (v.getId()) {
		case HIDE_USER:
			mMoreAction.dismiss();
			// State 0 commits 1 to block the partner; otherwise it commits -1 to unblock.
			if (mBlackMemberState == 0) {
				new BlackMemberTask(ChatActivity.this,
						blackMemberTaskListener,
						TaskKey.BLACK_MEMBER)
						.commit(mObjId, 1);
			} else {
				new BlackMemberTask(ChatActivity.this,
						blackMemberTaskListener,
						TaskKey.BLACK_MEMBER)
						.commit(mObjId, -1);
			}
			break;
		case CANCEL:
			mMoreAction.dismiss();
			break;

		// Empty text only shows a toast. When the emoji input is visible the method returns
		// without sending and without calling super.
		case R.id.btn_send:
			String s = mMessageInput.getText().toString();
			if (s.length() == 0) {
				ToastUtils.showMessage(ChatActivity.this, R.string.msg_can_not_be_null, Toast.LENGTH_SHORT);
				return;
			}
			if (mEmojiMessageInput.getVisibility() == View.VISIBLE)
				return;
			// The message is appended with status 2 before the send task reports anything; later
			// status changes reach the list through the broadcast receiver's refresh.
			mMessageInput.setText("");
			IMMessage m = new IMMessage();
			m.senderId = mMyId;
			m.receiverId = mObjId;
			m.content = s;
			m.sendStatus = 2;
			m.createTime = TimeUtils.timeofnow();
			m.mTimeStamp = System.currentTimeMillis();
			m.memberId = mMyId;
			m.objNickname = mObjNickName;
			m.nickName = TalrerenApplication.getAccount().userInfo.memberInfo.nickName;
			m.loveLevel = 3;
			new IMmessageSendTask(ZAApplicationContext.getContext())
					.execute(m);
			mAdapter.appendMsg(m);
			msgListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			break;
		}

		// Reached for the popup ids, for the send path and for unmatched ids, but not for the
		// early returns above.
		super.onDebouncedClick(v);
	}

	private TaskListener<Void> blackMemberTaskListener = new TaskListener<Void>(
			getTaskMap()) {

		@Override
		public boolean preExecute(BaseTask<Void> task, Integer taskKey) {
			// The action-bar item is disabled while the request runs and re-enabled on any result.
			setEnabledActionBarRightItem(false);
			return super.preExecute(task, taskKey);
		}

		@Override
		public void onResult(TaskResult<Void> result) {
			setEnabledActionBarRightItem(true);
			switch (result.getCode()) {
			case -1:
				ToastUtils.ErrorToast(mContext, result.getErrorMsg(), Toast.LENGTH_SHORT);
				break;
			case 1:
				// The toast is chosen from the state before the toggle, and changeMoreActionState
				// then flips it.
				ToastUtils.SmileToast(mContext, mBlackMemberState == 0 ? R.string.shield_success : 
					R.string.cancel_shield_success, Toast.LENGTH_LONG);
				changeMoreActionState();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Replaces the popup with one whose first label matches the new state, rather than relabeling
	 * the existing window.
	 */
	private void changeMoreActionState() {
		if (mBlackMemberState == 0) {
			mBlackMemberState = 1;
			mMoreAction = new PopupButtonWindow(this, null, null, new int[] {
					HIDE_USER, CANCEL }, new String[] {
				    getString(R.string.cancel_hide),
					getString(R.string.cancel) }, this);
		} else {
			mBlackMemberState = 0;
			mMoreAction = new PopupButtonWindow(this, null, null, new int[] {
					HIDE_USER, CANCEL }, new String[] {
					getString(R.string.hide),
						 getString(R.string.cancel) }, this);
		}
	}
}
