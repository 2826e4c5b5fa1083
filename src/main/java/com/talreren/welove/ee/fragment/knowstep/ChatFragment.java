/*
 * Runs a one-to-one instant chat screen between the signed-in member and one other user, shown
 * inside KnowStepActivity. On creation it makes sure the message service is connected, builds the
 * list with a header of both avatars, shows the locally cached history, then asks the server for
 * page one. Earlier pages are fetched on each pull-to-refresh and placed above the messages
 * already shown. Outgoing text and emoji messages are added to the list at once and sent by
 * IMmessageSendTask, while incoming messages and send results arrive through a broadcast receiver.
 * A popup menu toggles hiding the other user through BlackMemberTask.
 */
package com.talreren.welove.ee.fragment.knowstep;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.TimeUtils;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.sdk.widget.DragRefreshListView;
import com.talreren.sdk.widget.SlideExpandableListView;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.KnowStepActivity;
import com.talreren.welove.ee.activity.im.IMessageAdapter;
import com.talreren.welove.ee.activity.im.IMmessageSendTask;
import com.talreren.welove.ee.activity.im.MessageService;
import com.talreren.welove.ee.activity.im.XmppManager;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.IntentCode;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.database.DataBaseHelper;
import com.talreren.welove.ee.database.dal.IMHistoryDAL;
import com.talreren.welove.ee.entity.ChatMessageHistoryDetails;
import com.talreren.welove.ee.fragment.BaseActionBarFragment;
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
 * 即时聊天Fragment
 */
public class ChatFragment extends BaseActionBarFragment implements DragRefreshListView.OnRefreshListener {

    /**
     * Ids passed to PopupButtonWindow for its two buttons; onDebouncedClick tells the buttons
     * apart by matching the clicked view id against these values.
     */
    private static final int HIDE_USER = 1;
    private static final int CANCEL = 2;

    private KnowStepActivity mActivity;
    private Context mContext;
    private FaceRelativeLayout mFacelayout;

    private EditText mMessageInput;
    private EditText mEmojiMessageInput;
    private Button mSendMessage;
    private SlideExpandableListView msgListView;
    private IMHistoryDAL mHistoryDB;
    private int mMyId;
    private int mObjId;
    /**
     * Changed only by changeMoreActionState after a successful BlackMemberTask, so it reflects the
     * last state the server confirmed.
     */
    private int mBlackMemberState = 0;//0,未屏蔽;1,已屏蔽
    private String mObjNickName = "";// 对方的nickName
    /**
     * Page 1 is the newest page; the counter advances only after a successful result, so a failed
     * request is retried with the same page on the next refresh.
     */
    public int mCurrentPage = 1; // 查询聊天记录时的页码（目前每页10条）
    public static final int PAGE_SIZE = 10;

    private IMessageAdapter mAdapter;
    private ArrayList<IMMessage> mMsgHistorys = new ArrayList<IMMessage>();
    /**
     * Cleared by every broadcast, so at most one resend from the adapter's handler message runs
     * until a send result or new message comes back.
     */
    private boolean mIsSending = false;// 消息是否正在发送

    private CircleImageView mMyVirtualAvatar; // ｌｉｓｔ头部用户头像
    private CircleImageView mObjVirtualAvatar;
    private TextView mMyNameTextView;
    private TextView mObjNameTextView;
    private PopupButtonWindow mMoreAction;
    private mMsgReceiver mMsgReceiver;

    @Override
    public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_chat, container, false);
        mContext = getActivity();
        mActivity = (KnowStepActivity) getActivity();
        mHistoryDB = new IMHistoryDAL(mContext);
        // 进入页面时隐藏软键盘
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The menu starts in the not-hidden form; changeMoreActionState rebuilds it with the other
        // label after each confirmed toggle.
        mMoreAction = new PopupButtonWindow(mContext, null, null, new int[]{HIDE_USER, CANCEL}, new String[]{
                        getString(R.string.hide), // 隐藏
                        getString(R.string.cancel)  //取消
                }, this
        );

        // Starts the service with the connect action when it is not running, otherwise asks the
        // existing XMPP connection to check itself, so the receiver registered later can get
        // messages.
        if (!MessageService.IsRunning) {
            Intent intent = new Intent();
            intent.setClass(mContext, MessageService.class);
            intent.setAction("com.talreren.welove.ee.action.CONNECT");
            mContext.startService(intent);
        } else {
            // 服务已运行时检查连接
            XmppManager.getInstance(mContext).checkConnection();
        }

        mFacelayout = (FaceRelativeLayout) mRootView.findViewById(R.id.FaceRelativeLayout);
        // The emoji panel posts selected emoji to mHandler with what 3, which sends them as
        // messages.
        mFacelayout.setmHandler(mHandler);

        // All three values come from the hosting activity, so this fragment must be attached to a
        // KnowStepActivity that has already filled them.
        mMyId = mActivity.mMemberId;
        mObjId = mActivity.mObjUserId;
        mObjNickName = mActivity.mObjNickName;

        msgListView = (SlideExpandableListView) mRootView.findViewById(R.id.message_list_lv);
        msgListView.setonRefreshListener(this);
        msgListView.startAnimationAuto();
        // Touching the list closes the keyboard on press and hides the emoji panel on every event;
        // returning false lets the list still scroll and handle taps.
        msgListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mMessageInput.getWindowToken(), 0);
                }
                mFacelayout.getFaceView().setVisibility(View.GONE);
                return false;
            }
        });

        mSendMessage = (Button) mRootView.findViewById(R.id.btn_send);
        mSendMessage.setOnClickListener(this);

        mMessageInput = (EditText) mRootView.findViewById(R.id.et_sendmessage);
        mEmojiMessageInput = (EditText) mRootView.findViewById(R.id.emoji_sendmessage);
        View headerView = inflater.inflate(R.layout.header_chat_msg, null);
        mMyNameTextView = (TextView) headerView.findViewById(R.id.my_name_tv);
        mObjNameTextView = (TextView) headerView.findViewById(R.id.from_name_tv);
        mMyVirtualAvatar = (CircleImageView) headerView.findViewById(R.id.my_virtual_head_iv);
        mObjVirtualAvatar = (CircleImageView) headerView.findViewById(R.id.from_virtual_head_iv);
        msgListView.addHeadView(headerView);

        // Runs last because it uses the header views, the list and the handler that were set up
        // above.
        setDatas();
        return mRootView;
    }

    public static ChatFragment newInstance(Bundle bundle) {
        ChatFragment chatFragment = new ChatFragment();
        chatFragment.setArguments(bundle);
        return chatFragment;
    }

    /**
     * The right action bar item stays disabled until page one loads successfully from the server.
     */
    private void setDatas() {
        mActivity.setActionbarRightItemEnabled(false);
        mMyNameTextView.setText(getString(R.string.me));
        mObjNameTextView.setText(mObjNickName);
        // Gender 0 shows the male icon for the user and the female icon for the other person;
        // gender 1 swaps them. These placeholders are replaced by real avatars when page one
        // arrives with non-empty avatar URLs.
        mMyVirtualAvatar.setImageResource((TalrerenApplication.getAccount().userInfo.memberInfo.gender == 0) ? (R.drawable.male_icon) : R.drawable.female_icon);
        mObjVirtualAvatar.setImageResource((TalrerenApplication.getAccount().userInfo.memberInfo.gender == 0) ? R.drawable.female_icon : R.drawable.male_icon);

        mAdapter = new IMessageAdapter(mContext, mMsgHistorys);
        // The adapter gets the same handler so it can post resend requests (what 1) back here.
        mAdapter.setmHandler(mHandler);
        msgListView.setAdapter(mAdapter);

        /* 更新界面数据 */
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.freelove.message");
        mMsgReceiver = new mMsgReceiver();
        // On API 33 and above the not-exported flag is passed so the receiver is registered only
        // for broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mMsgReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mMsgReceiver, intentFilter);
        }

        // Cached messages show at once; the server request that follows replaces them when page
        // one succeeds, because that branch clears the list.
        getDBHistory();
        getChatHistory();
    }

    /**
     * 自身机器上的缓存
     */
    private void getDBHistory() {
        // The query keys on the second history column with the conversation id "memberId-objId",
        // for example member 12 and user 34 give "12-34".
        String[] keys = DataBaseHelper.IM_HISTORY_ARGUES;
        ContentValues cv = new ContentValues();
        cv.put(keys[1], TalrerenApplication.getAccount().memberId + "-" + mObjId);
        ArrayList<IMMessage> temp = mHistoryDB.dbGetValue(cv);
        // Walks the cached rows from last to first, so the list gets them in the reverse of the
        // database order, and then jumps to the end of that block.
        for (int size = temp.size(); size > 0; ) {
            mMsgHistorys.add(temp.get(--size));
        }
        mAdapter.notifyDataSetChanged();
        msgListView.setSelection(temp.size());
    }

    /**
     * 从服务器获取聊天记录
     */
    private void getChatHistory() {
        new GetChatMessageHistoryTask(mContext, getChatMessageDataTaskListener, TaskKey.GET_CHAT_MSG_HISTORY_PAGEDATA)
                .commit(mMyId, mObjId, mCurrentPage, PAGE_SIZE);

    }

    /**
     * Handles every history page; only result code 1 changes the list, while any other code just
     * ends the refresh animation.
     */
    private TaskListener<ChatMessageHistoryDetails> getChatMessageDataTaskListener = new TaskListener<ChatMessageHistoryDetails>(null) {

        @Override
        public boolean preExecute(BaseTask<ChatMessageHistoryDetails> task, Integer taskKey) {
            return super.preExecute(task, taskKey);
        }

        @Override
        public void onResult(TaskResult<ChatMessageHistoryDetails> result) {
            msgListView.onRefreshComplete();
            switch (result.getCode()) {
                case 1:
                    mActivity.setActionbarRightItemEnabled(true);
                    ChatMessageHistoryDetails data = result.getData();
                    // Number of messages on this page; after they are put at the front of the
                    // list, selecting this index keeps the message that was on top before the load
                    // in view.
                    int startIndex = data.mMessageDetails.size();
                    if (mCurrentPage == 1) {
                        if (data.mMyInfo.fullAvatar != null && !data.mMyInfo.fullAvatar.equals(""))
                            ImageLoader.getInstance().displayImage(PhotoUrlUtils.weLoveFormat(data.mMyInfo.fullAvatar, "0"),
                                    mMyVirtualAvatar, ImageLoaderUtils.simpleOptions());
                        if (data.mObjInfo.fullAvatar != null && !data.mObjInfo.fullAvatar.equals(""))
                            ImageLoader.getInstance().displayImage(PhotoUrlUtils.weLoveFormat(data.mObjInfo.fullAvatar, "0"),
                                    mObjVirtualAvatar, ImageLoaderUtils.simpleOptions());
                        // Page one replaces everything, including the cached rows from
                        // getDBHistory, and always-scroll mode keeps the newest message at the
                        // bottom.
                        mMsgHistorys.clear();

                        // Sets the activity result so the caller can tell a chat was opened and
                        // loaded.
                        mActivity.setResult(IntentCode.CHAT_RES_CODE);
                        msgListView.setTranscriptMode(SlideExpandableListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    } else {
                        msgListView.setTranscriptMode(SlideExpandableListView.TRANSCRIPT_MODE_NORMAL);
                    }
                    // Older pages go in front of the current list, so the list stays ordered from
                    // oldest to newest.
                    mMsgHistorys.addAll(0, data.mMessageDetails);
                    if (mAdapter != null) {
                        // Date dividers are worked out again over the whole list because a
                        // prepended page can change which message is the first one of a day.
                        dealMessage(mMsgHistorys);
                        mAdapter.notifyDataSetChanged();
                    }

                    // 加载更多保留原位置
                    msgListView.setSelection(startIndex);

                    // A short page means there are no older messages; removing the listener stops
                    // further refreshes. Example: page 2 returns 7 messages, so selection goes to
                    // 7, refresh is turned off and the page becomes 3.
                    if (startIndex < PAGE_SIZE) {
                        msgListView.setonRefreshListener(null);
                    }

                    mCurrentPage++;

                    break;
            }
            super.onResult(result);
        }
    };

    @Override
    public void onResume() {
        // These static flags tell MessageChatFragment that this chat screen is in front; the
        // receiver below only acts while UI_TAG is 1.
        MessageChatFragment.mIsChatNow = true;// 是否正在聊天
        MessageChatFragment.UI_TAG = 1; // 正在聊天标志为（即时Activity）
        super.onResume();
        MobclickAgent.onPageStart("聊天页");
    }

    @Override
    public void onPause() {
        // Only the chatting flag is cleared here; UI_TAG keeps its value.
        MessageChatFragment.mIsChatNow = false;
        /* 强制隐藏输入键盘 */
        InputMethodManager inputManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = mActivity.getCurrentFocus();
        if (view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.onPause();
        MobclickAgent.onPageEnd("聊天页");
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in setDatas.
        mContext.unregisterReceiver(mMsgReceiver);
        super.onDestroy();
    }

    @Override
    public void onStartLoading() {

    }

    @Override
    public void onRefresh(DragRefreshListView view) {
        // Each pull loads the page in mCurrentPage, which onResult has already moved past the last
        // loaded page.
        getChatHistory();
    }

    /**
     * 广播接收器
     */
    private class mMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            mIsSending = false;
            // The message comes as a serializable extra called "msg".
            IMMessage msg = (IMMessage) intent.getExtras().getSerializable("msg");
            if (MessageChatFragment.UI_TAG == 1) {
                // A message from the other user is added to the list; any other message is treated
                // as one of our own sends coming back with its result, where status 1 shows the
                // send-failed toast and the list is redrawn to show the new status.
                if (msg.senderId == mObjId) {
                    mAdapter.appendMsg(msg);
                    msgListView.setTranscriptMode(SlideExpandableListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                } else {
                    if (msg.sendStatus == 1) {
                        Toast.makeText(mContext, R.string.send_fail_and_check, Toast.LENGTH_SHORT).show();
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    /**
     * 标记每天的第一条消息显示日期分割线
     */
    private void dealMessage(ArrayList<IMMessage> msgs) {
        HashSet<String> dates = new HashSet<>();
        for (IMMessage msg : msgs) {
            if (msg.createTime.length() < 10) {
                continue;
            }
            if (dates.contains(msg.createTime.substring(0, 10))) {
                msg.showDateDivider = false;
                continue;
            }
            msg.showDateDivider = true;
            dates.add(msg.createTime.substring(0, 10));
        }
    }

    /**
     * Receives what 3 from the emoji panel with the emoji text in obj, and what 1 from the adapter
     * with the IMMessage to resend in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:// 发送表情消息
                    IMMessage expIJMessage = new IMMessage();
                    expIJMessage.senderId = mMyId;
                    expIJMessage.receiverId = mObjId;
                    expIJMessage.content = (String) msg.obj;
                    // Status 2 is set on every message as it is sent; the send-failed toast in the
                    // receiver is shown for status 1.
                    expIJMessage.sendStatus = 2;
                    // Gives a createTime that dealMessage can group by day, plus a millisecond
                    // timestamp.
                    expIJMessage.createTime = TimeUtils.timeofnow();
                    expIJMessage.mTimeStamp = System.currentTimeMillis();
                    expIJMessage.memberId = mMyId;
                    expIJMessage.objNickname = mObjNickName;
                    expIJMessage.nickName = TalrerenApplication.getAccount().userInfo.memberInfo.nickName;

                    // The send task uses the application context so that it does not depend on the
                    // fragment.
                    IMmessageSendTask task = new IMmessageSendTask(ZAApplicationContext.getContext());
                    task.execute(expIJMessage);

                    mAdapter.appendMsg(expIJMessage);
                    mEmojiMessageInput.setText("");
                    msgListView.setTranscriptMode(
                            SlideExpandableListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    break;
                case 1:// 重新发送消息
                    IMMessage ijMsg = (IMMessage) msg.obj;
                    // The status is set before the check, so a message can be marked as sending
                    // even when a resend is already running and this one is not sent.
                    ijMsg.sendStatus = 2;
                    if (!mIsSending) {
                        mIsSending = true;
                        IMmessageSendTask sendtask = new IMmessageSendTask(ZAApplicationContext.getContext());
                        sendtask.execute(ijMsg);
                    }
                    break;

            }
        }
    };


    private TaskListener<Void> blackMemberTaskListener = new TaskListener<Void>(null) {

        @Override
        public boolean preExecute(BaseTask<Void> task, Integer taskKey) {
            // Turns off the menu item while the request runs so the toggle cannot be sent twice.
            mActivity.setActionbarRightItemEnabled(false);
            return super.preExecute(task, taskKey);
        }

        @Override
        public void onResult(TaskResult<Void> result) {
            mActivity.setActionbarRightItemEnabled(true);
            switch (result.getCode()) {
                case 1:
                    // The toast is chosen from the state before toggling: state 0 means the user
                    // has just been hidden. changeMoreActionState then flips the state and the
                    // menu label.
                    ToastUtils.SmileToast(mContext, (mBlackMemberState == 0) ? R.string.shield_success
                            : R.string.cancel_shield_success, Toast.LENGTH_LONG);
                    changeMoreActionState();
                    break;
                // An error result shows the server's message and leaves the state and menu
                // unchanged.
                case -1:
                    ToastUtils.ErrorToast(mContext, result.getErrorMsg(), Toast.LENGTH_SHORT);
                    break;
            }
        }

    };

    @Override
    public void onDebouncedClick(View v) {
        switch (v.getId()) {
            case HIDE_USER:
                mMoreAction.dismiss();
                // 隐藏的网络请求
                if (mBlackMemberState == 0) {
                    // Argument 1 asks the server to hide the user and -1 to stop hiding, based on
                    // the current state.
                    new BlackMemberTask(mContext, blackMemberTaskListener, TaskKey.BLACK_MEMBER).commit(mObjId, 1);
                } else {
                    new BlackMemberTask(mContext, blackMemberTaskListener, TaskKey.BLACK_MEMBER).commit(mObjId, -1);
                }
                break;
            case CANCEL:
                mMoreAction.dismiss();
                break;
            case R.id.btn_send:
                // Only the plain text box is read; an empty text shows a toast and nothing is
                // sent.
                String message = mMessageInput.getText().toString();
                if (message.length() == 0) {
                    ToastUtils.showMessage(mContext, R.string.msg_can_not_be_null, Toast.LENGTH_SHORT);
                    break;
                }
                // While the emoji input is visible the button does nothing, since emoji are sent
                // through the handler.
                if (mEmojiMessageInput.getVisibility() != View.VISIBLE) {
                    mMessageInput.setText("");
                    IMMessage ijMsg = new IMMessage();
                    ijMsg.senderId = mMyId;
                    ijMsg.receiverId = mObjId;
                    ijMsg.content = message;
                    ijMsg.sendStatus = 2;
                    ijMsg.createTime = TimeUtils.timeofnow();
                    ijMsg.mTimeStamp = System.currentTimeMillis();
                    ijMsg.memberId = mMyId;
                    ijMsg.objNickname = mObjNickName;
                    ijMsg.nickName = TalrerenApplication.getAccount().userInfo.memberInfo.nickName;
                    // Plain text messages get loveLevel 3, which emoji and resent messages do not
                    // set here.
                    ijMsg.loveLevel = 3;

                    IMmessageSendTask sendtask = new IMmessageSendTask(ZAApplicationContext.getContext());
                    sendtask.execute(ijMsg);

                    // The message is shown at once with sending status, before any result comes
                    // back from the receiver.
                    mAdapter.appendMsg(ijMsg);
                    msgListView.setTranscriptMode(SlideExpandableListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Flips the stored state and builds a new popup whose first button reads "cancel hide" when
     * hidden and "hide" otherwise, keeping the same button ids so onDebouncedClick needs no
     * change.
     */
    private void changeMoreActionState() {
        if (mBlackMemberState == 0) {
            mBlackMemberState = 1;
            mMoreAction = new PopupButtonWindow(mContext, null, null, new int[]{HIDE_USER, CANCEL}, new String[]{
                            getString(R.string.cancel_hide), // 取消隐藏
                            getString(R.string.cancel)  //取消
                    }, this
            );
        } else {
            mBlackMemberState = 0;
            mMoreAction = new PopupButtonWindow(mContext, null, null, new int[]{HIDE_USER, CANCEL}, new String[]{
                            getString(R.string.hide), // 隐藏
                            getString(R.string.cancel)  //取消
                    }, this
            );
        }
    }
}
