/*
 * Keeps the single chat connection and its state, and reports every state change as a package-only
 * broadcast. xmppRequestStateChange is synchronized, and connect and disconnect run inside it.
 * send() and the packet listener only read the volatile connection field through a local copy. The
 * connection is published only after its listeners are attached and login has succeeded.
 * Reconnection is turned off in the library: a dropped connection becomes WAITING_TO_CONNECT, and
 * the next connect has to be requested, for example through checkConnection.
 */
package com.talreren.welove.ee.activity.im;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.talreren.sdk.util.DebugUtils;
import com.talreren.sdk.util.StringUtils;
import com.talreren.sdk.util.TimeUtils;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.database.DataBaseHelper;
import com.talreren.welove.ee.database.dal.IMHistoryDAL;
import com.talreren.welove.ee.entity.Account;
import com.talreren.welove.im.IMMessage;
import com.talreren.welove.im.XmppConnectionChangeListener;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

import java.util.ArrayList;

/**
 * 聊天连接：持有与聊天服务器(XMPP)的连接。服务器地址和端口来自登录结果(Account.openfireIP/openfirePort)，
 * 聊天账号的用户名和密码都是会员id；Account.ofUserIsExist为false时先注册这个账号。
 * State changes are requested by MessageService on its thread; messages are sent from
 * IMmessageSendTask. Every message sent or received goes into Im_History under "me-obj", and a
 * received one is broadcast as com.freelove.message with the IMMessage under "msg".
 */
public class XmppManager {
	/**
	 * Connection states as carried in the old_state/new_state broadcast extras; statusAsString
	 * gives their log names.
	 */
	public static final int DISCONNECTED = 1;
	public static final int CONNECTING = 2;
	public static final int CONNECTED = 3;
	public static final int DISCONNECTING = 4;
	public static final int WAITING_TO_CONNECT = 5;
	public static final int WAITING_FOR_NETWORK = 6;

	private static final String RESOURCE = "welove";

	private static XmppManager sXmppManager;

	public SmackAndroid mSmackAndroid;
	private Context mContext;
	private IMHistoryDAL mHistoryDB;
	private volatile XMPPConnection mConnection;
	/**
	 * Written under the instance lock or from the connection's error callback, and read without
	 * locking by getConnectionStatus and checkConnection.
	 */
	private int mStatus = DISCONNECTED;
	/** what the last state change came from (the error of a failed connect) */
	private String mStatusAction = "";
	private ArrayList<XmppConnectionChangeListener> mConnectionChangeListeners = new ArrayList<XmppConnectionChangeListener>();

	public static synchronized XmppManager getInstance(Context context) {
		if (sXmppManager == null) {
			// The application context is kept, so the singleton never holds on to an activity.
			sXmppManager = new XmppManager(context.getApplicationContext());
		}
		return sXmppManager;
	}

	private XmppManager(Context context) {
		mContext = context;
		mSmackAndroid = SmackAndroid.init(context);
		mHistoryDB = new IMHistoryDAL(context);
		// each new connection delivers its chat messages to mMessageListener
		mConnectionChangeListeners.add(new XmppConnectionChangeListener() {
			@Override
			public void newConnection(XMPPConnection connection) {
				// Only chat-type messages reach mMessageListener; other message types and packets
				// are not delivered to it.
				connection.addPacketListener(mMessageListener, new MessageTypeFilter(Message.Type.chat));
			}
		});
	}

	public static void broadcastStatus(Context context, int oldState, int newState, String currentAction) {
		Intent intent = new Intent(MessageService.ACTION_XMPP_CONNECTION_CHANGED);
		// Limited to this app's package, so other apps do not receive connection states.
		intent.setPackage(context.getPackageName());
		intent.putExtra("old_state", oldState);
		intent.putExtra("new_state", newState);
		intent.putExtra("current_action", currentAction);
		context.sendBroadcast(intent);
	}

	public static String statusAsString(int state) {
		switch (state) {
		case DISCONNECTED:
			return "Disconnected";
		case CONNECTING:
			return "Connecting";
		case CONNECTED:
			return "Connected";
		case DISCONNECTING:
			return "Disconnecting";
		case WAITING_TO_CONNECT:
			return "Waiting to connect";
		case WAITING_FOR_NETWORK:
			return "Waiting for network";
		default:
			return "Unknown state " + state;
		}
	}

	public int getConnectionStatus() {
		return mStatus;
	}

	public String getConnectionStatusAction() {
		return mStatusAction;
	}

	/**
	 * Asks MessageService for a connect when the connection is not up. Any thread may call this;
	 * the connect runs on the service thread.
	 */
	public void checkConnection() {
		XMPPConnection connection = mConnection;
		// A connection that exists but is not logged in also triggers a connect.
		if (mStatus != CONNECTED || connection == null || !connection.isAuthenticated()) {
			MessageService.sendToServiceHandler(new Intent(MessageService.ACTION_CONNECT));
		}
	}

	/**
	 * Moves to CONNECTED, DISCONNECTED or WAITING_FOR_NETWORK; runs on the service thread.
	 */
	public synchronized void xmppRequestStateChange(int newState) {
		switch (newState) {
		case CONNECTED:
			if (mStatus != CONNECTED) {
				// Runs the whole network connect and login synchronously while holding the lock;
				// other synchronized calls wait until it finishes.
				connect();
			}
			break;
		case DISCONNECTED:
			disconnect(DISCONNECTED);
			break;
		case WAITING_FOR_NETWORK:
			disconnect(WAITING_FOR_NETWORK);
			break;
		default:
			DebugUtils.warn("xmppRequestStateChange() to " + statusAsString(newState) + " is not supported");
			break;
		}
	}

	private void connect() {
		updateStatus(CONNECTING, "");
		Account account = TalrerenApplication.getAccount();
		// Without a member id and chat server address, the state goes to DISCONNECTED instead of a
		// waiting state, because there is nothing to retry with.
		if (account == null || account.memberId == null || account.openfireIP == null || account.openfirePort == null) {
			updateStatus(DISCONNECTED, "not logged in");
			return;
		}
		XMPPConnection connection = null;
		try {
			ConnectionConfiguration config = new ConnectionConfiguration(account.openfireIP,
					Integer.parseInt(account.openfirePort.trim()));
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			// The library does not reconnect by itself; recovery goes through the state broadcasts
			// and a new connect request.
			config.setReconnectionAllowed(false);
			connection = new XMPPConnection(config);
			connection.connect();
			if (!account.ofUserIsExist) {
				createAccount(connection, account.memberId);
				// Set only after registration succeeds or finds a conflict, so later connects in
				// this session skip registration.
				account.ofUserIsExist = true;
			}
			connection.login(account.memberId, account.memberId, RESOURCE);
		} catch (Exception e) {
			DebugUtils.warn("XMPP connect failed: " + e.getMessage());
			// A connection that was opened but failed at registration or login is closed, so it is
			// not left open unused.
			if (connection != null) {
				connection.disconnect();
			}
			updateStatus(WAITING_TO_CONNECT, String.valueOf(e.getMessage()));
			return;
		}
		connection.addConnectionListener(new ConnectionListener() {
			@Override
			public void connectionClosedOnError(Exception e) {
				// Cleared before the status change, so send() fails at once instead of writing to
				// a dead connection.
				mConnection = null;
				updateStatus(WAITING_TO_CONNECT, String.valueOf(e.getMessage()));
			}

			@Override
			public void connectionClosed() {
			}

			@Override
			public void reconnectingIn(int seconds) {
			}

			@Override
			public void reconnectionSuccessful() {
			}

			@Override
			public void reconnectionFailed(Exception e) {
			}
		});
		for (XmppConnectionChangeListener listener : mConnectionChangeListeners) {
			listener.newConnection(connection);
		}
		// Published only after the listeners are attached, so no other thread sees a connection
		// without its message listener.
		mConnection = connection;
		updateStatus(CONNECTED, "");
	}

	/** Registers the chat account; one that exists already (conflict) is fine. */
	private static void createAccount(XMPPConnection connection, String memberId) throws XMPPException {
		try {
			connection.getAccountManager().createAccount(memberId, memberId);
		} catch (XMPPException e) {
			// Only an error whose condition is "conflict" (the account already exists) is
			// swallowed; any other error, or one without an XMPP error, fails the connect.
			if (e.getXMPPError() == null || !"conflict".equals(e.getXMPPError().getCondition())) {
				throw e;
			}
		}
	}

	private void disconnect(int endState) {
		XMPPConnection connection = mConnection;
		// Cleared first, so a concurrent send() sees no connection while the old one closes.
		mConnection = null;
		if (connection != null) {
			// DISCONNECTING is only reported when there was a connection to close; otherwise the
			// state goes straight to the end state.
			updateStatus(DISCONNECTING, "");
			connection.disconnect();
		}
		updateStatus(endState, "");
	}

	private void updateStatus(int status, String action) {
		int oldStatus = mStatus;
		mStatus = status;
		mStatusAction = action;
		// The action is stored on every call but only broadcast on a real change. Two failed
		// connects in a row in WAITING_TO_CONNECT keep the newer error in mStatusAction but
		// broadcast only the first.
		if (oldStatus != status) {
			DebugUtils.info("XMPP " + statusAsString(oldStatus) + " -> " + statusAsString(status));
			broadcastStatus(mContext, oldStatus, status, action);
		}
	}

	/**
	 * Sends the message to its receiver; true when it went out. A sent message is kept in the
	 * history.
	 */
	public boolean send(IMMessage msg) {
		XMPPConnection connection = mConnection;
		if (connection == null || !connection.isAuthenticated()) {
			// A send without a logged-in connection asks for a connect and reports failure; the
			// message is neither queued nor saved.
			checkConnection();
			return false;
		}
		// The receiver's address is the receiver id at the connection's service name, for example
		// "7@" followed by the server's service name.
		Message message = new Message(msg.receiverId + "@" + connection.getServiceName(), Message.Type.chat);
		message.setBody(msg.content);
		try {
			connection.sendPacket(message);
		} catch (IllegalStateException e) {
			// the connection closed meanwhile
			return false;
		}
		// An outgoing message is filed under the receiver, so it appears in the same conversation
		// as that member's replies.
		saveHistory(msg.senderId, msg.receiverId, msg.receiverId, msg.createTime, msg.content);
		return true;
	}

	private PacketListener mMessageListener = new PacketListener() {
		@Override
		public void processPacket(Packet packet) {
			Message message = (Message) packet;
			Account account = TalrerenApplication.getAccount();
			// parseName keeps the part before "@", so "123@host/welove" gives "123".
			String from = org.jivesoftware.smack.util.StringUtils.parseName(message.getFrom());
			// Messages without a body, before login, or from an address that is not numeric are
			// dropped, because the sender id must parse as an int below.
			if (message.getBody() == null || account == null || !StringUtils.isNumberFormat(from)) {
				return;
			}
			IMMessage msg = new IMMessage();
			msg.senderId = Integer.parseInt(from);
			msg.receiverId = Integer.parseInt(account.memberId);
			msg.memberId = msg.receiverId;
			msg.content = message.getBody();
			msg.createTime = TimeUtils.timeofnow();
			msg.mTimeStamp = System.currentTimeMillis();
			msg.sendStatus = IMMessage.IMMSG_SEND_OK;
			// An incoming message is filed under its sender, the other side of the conversation.
			saveHistory(msg.senderId, msg.receiverId, msg.senderId, msg.createTime, msg.content);

			Intent intent = new Intent("com.freelove.message");
			intent.setPackage(mContext.getPackageName());
			intent.putExtra("msg", msg);
			mContext.sendBroadcast(intent);
		}
	};

	/** One row of Im_History, under "me-obj" as the chat screens read it; the text Base64. */
	private void saveHistory(int senderId, int receiverId, int objId, String date, String content) {
		String[] args = DataBaseHelper.IM_HISTORY_ARGUES;
		ContentValues cv = new ContentValues();
		// The key joins this member's id and the other member's id, for example member "42"
		// talking with 7 gives "42-7".
		cv.put(args[1], TalrerenApplication.getAccount().memberId + "-" + objId);
		cv.put(args[2], senderId);
		cv.put(args[3], receiverId);
		cv.put(args[4], date);
		cv.put(args[5], StringUtils.base64Encode(content));
		// send() and the packet listener can run on different threads, so inserts are serialized
		// on the DAL object.
		synchronized (mHistoryDB) {
			mHistoryDB.dbInsert(cv);
		}
	}
}
