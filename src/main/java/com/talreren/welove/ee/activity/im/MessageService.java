/*
 * Runs XMPP connection control on one background HandlerThread: start intents, except the status
 * query, are queued there. onHandleIntent turns connect, disconnect and network-change actions
 * into state requests on the shared XmppManager. The manager, and a receiver that routes
 * connection-change broadcasts back into this service, are made lazily on the first handled
 * intent. Handler, looper and manager sit in static fields, so sendToServiceHandler works from
 * anywhere between onCreate and onDestroy.
 */
package com.talreren.welove.ee.activity.im;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.talreren.sdk.util.DebugUtils;

public class MessageService extends Service {

	public static final String ACTION_BROADCAST_STATUS = "com.talreren.welove.ee.action.BROADCAST_STATUS";
	public static final String ACTION_CONNECT = "com.talreren.welove.ee.action.CONNECT";
	public static final String ACTION_DISCONNECT = "com.talreren.welove.ee.action.DISCONNECT";
	public static final String ACTION_NETWORK_STATUS_CHANGED = "com.talreren.welove.ee.action.NETWORK_STATUS_CHANGED";
	public static final String ACTION_XMPP_CONNECTION_CHANGED = "com.talreren.welove.ee.action.XMPP.CONNECTION_CHANGED";
	public static final String ACTION_XMPP_MESSAGE_RECEIVED = "com.talreren.welove.ee.action.XMPP.MESSAGE_RECEIVED";
	public static final String ACTION_XMPP_PRESENCE_CHANGED = "com.talreren.welove.ee.action.XMPP.PRESENCE_CHANGED";
	
	/**
	 * Recorded so onHandleIntent can reject calls made off the handler thread.
	 */
	private static long mHandlerThreadId;
	private static volatile ServiceHandler sServiceHandler;
	private static volatile Looper sServiceLooper;

	public static final String SERVICE_THREAD_NAME = "welove.Service";
	private static HandlerThread thread ;
	private final IBinder mBinder = new LocalBinder();
	private static BroadcastReceiver sXmppConChangedReceiver;
	private static XmppManager sXmppMgr;
	public static final String ACTION_SEND = "com.talreren.welove.ee.action.SEND";	
	/**
	 * Unpacks the intent from obj and the start id from arg1, so intents are handled one at a time
	 * in arrival order.
	 */
	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			MessageService.this.onHandleIntent((Intent) msg.obj, msg.arg1);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		NetworkConnectivityReceiver.setLastActiveNetworkName(this);

		// The thread must be started before getLooper, which returns null for a thread that is not
		// alive.
		thread = new HandlerThread(SERVICE_THREAD_NAME);
		thread.start();
		mHandlerThreadId = thread.getId();
		sServiceLooper = thread.getLooper();
		sServiceHandler = new ServiceHandler(sServiceLooper);
		IsRunning = true;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		/*
		 * A null intent means the system restarted the service after its
		 * process was killed.
		 */
		if (intent == null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
				// older platforms: request a connect explicitly
				startService(new Intent(ACTION_CONNECT));
			} else {
				DebugUtils.debug("onStartCommand() null intent with Gingerbread or higher");
			}
		} else {
			DebugUtils.debug("onStartCommand(): Intent " + intent.getAction());
			// The status query is answered at once on the calling thread, broadcasting the current
			// state as both old and new; an intent with no action throws NullPointerException
			// here.
			if (intent.getAction().equals(ACTION_BROADCAST_STATUS)) {
				int state = this.getConnectionStatus();
				XmppManager.broadcastStatus(this, state, state, getConnectionStatusAction());
			} else {
				sendToServiceHandler(startId, intent);
			}
		}
		// START_STICKY asks the system to recreate the service after its process is killed, which
		// produces the null-intent case above.
		return START_STICKY;	
	}
	
	private void setupXmppManager() {
			
		// Redirects the broadcast to this service so it re-enters onStartCommand and is queued;
		// onHandleIntent has no branch for this action, so it then only logs.
		sXmppConChangedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// forward the connection change to this service
				intent.setClass(MessageService.this, MessageService.class);
				MessageService.this.startService(intent);
			}
		};
		IntentFilter intentFilter = new IntentFilter(ACTION_XMPP_CONNECTION_CHANGED);
		registerReceiver(sXmppConChangedReceiver, intentFilter);
			
		sXmppMgr = XmppManager.getInstance(this);
		
	}
	
	public static boolean IsRunning = false;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		IsRunning = false;
		// The manager being set also means the receiver was registered, so unregistering is
		// limited to that case.
		if (sXmppMgr != null) {
			unregisterReceiver(sXmppConChangedReceiver);
			sXmppConChangedReceiver = null;
			// 1 = disconnected
			sXmppMgr.xmppRequestStateChange(1);
			sXmppMgr.mSmackAndroid.onDestroy();
			sXmppMgr = null;
		}
		// Once this is null, sendToServiceHandler returns false instead of posting to the quitting
		// looper.
		sServiceHandler = null;
		thread.quit();
	}

	/**
	 * Utility method to send an intent through the service handler.
	 * 
	 * @param startId
	 *            Passed on as arg1 of the handler message.
	 */
	public static boolean sendToServiceHandler(int startId, Intent intent) {
		// Returns false when the service has not been created or has been destroyed.
		boolean success = false;
		if (sServiceHandler != null) {
			Message msg = sServiceHandler.obtainMessage();
			msg.arg1 = startId;
			msg.obj = intent;
			sServiceHandler.sendMessage(msg);
			success = true;
		} else {
			DebugUtils.warn("sendToServiceHandler() called with "
					+ intent.getAction()
					+ " when service handler is null");
		}
		return success;
	}

	/**
	 * Same as {@link #sendToServiceHandler(int, Intent)} but with startId = 0.
	 * 
	 * @see #sendToServiceHandler(int, Intent)
	 */
	public static boolean sendToServiceHandler(Intent intent) {
		return sendToServiceHandler(0, intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Handle given intent.
	 * 
	 * Calls to this method are serialized by {@link #sServiceHandler}.
	 * 
	 * @param intent
	 *            The intent to handle
	 * @param startId
	 *            The start id passed with the intent.
	 */
	public void onHandleIntent(Intent intent, int startId) {
		// Setup runs on the handler thread before the thread check, on the first intent handled.
		if (sXmppMgr==null){
			setupXmppManager();
		}
		if (Thread.currentThread().getId() != mHandlerThreadId) {
			throw new IllegalThreadStateException();
		}

		final String action = intent.getAction();
		final int initialState = getConnectionStatus();

		DebugUtils.info("handling action '" + action + "' while in state "
				 + XmppManager.statusAsString(initialState));

		// states: 1 = disconnected, 2 = connecting, 3 = connected,
		// 5 = waiting to connect, 6 = waiting for network
		if ( action.equals(ACTION_CONNECT)) {
			// A true "disconnect" extra turns a connect request into a disconnect.
			if (intent.getBooleanExtra("disconnect", false)) {
				sXmppMgr.xmppRequestStateChange(1);
			} else {
				sXmppMgr.xmppRequestStateChange(3);
			}
		} else if (action.equals(ACTION_DISCONNECT)) {
			sXmppMgr.xmppRequestStateChange(1);
		} else if (action.equals(ACTION_NETWORK_STATUS_CHANGED)) {
			// Missing extras default to "connected"; for example, a bare network intent arriving
			// in state 5 or 6 takes the second branch and requests a connect.
			boolean networkChanged = intent.getBooleanExtra("networkChanged", false);
			boolean connectedOrConnecting = intent.getBooleanExtra("connectedOrConnecting", true);
			boolean connected = intent.getBooleanExtra("connected", true);

			DebugUtils.info("NETWORK_CHANGED networkChanged=" + networkChanged
							+ " connected=" + connected +
							" connectedOrConnecting=" + connectedOrConnecting
							+ " state=" + XmppManager.statusAsString(initialState));

			// Losing the network while connected or connecting moves to waiting for network.
			if (!connectedOrConnecting
					&& (initialState == 3
							|| initialState == 2
							)) {
				sXmppMgr.xmppRequestStateChange(6);
			} else if (connected
					&& (initialState == 5
							|| initialState == 6
							)) {
				sXmppMgr.xmppRequestStateChange(3);
			} else if (networkChanged && (initialState == 3)) {
				sXmppMgr.xmppRequestStateChange(1);
				sXmppMgr.xmppRequestStateChange(3);
			}
		}
	}

	/**
	 * Get the service looper.
	 * 
	 * @return The service looper, or null if the service didn't get
	 *         initialized yet
	 */
	public static Looper getServiceLooper() {
		return sServiceLooper;
	}

	public int getConnectionStatus() {
		// Reports 1, disconnected, until the first handled intent has created the manager.
		return sXmppMgr == null ? 1 : sXmppMgr.getConnectionStatus();
	}
	
	public String getConnectionStatusAction() {
		return sXmppMgr == null ? "" : sXmppMgr.getConnectionStatusAction();
	}
	
	/**
	 * Lets clients in the same process bound to the service call its methods directly.
	 */
	public class LocalBinder extends Binder {
		public MessageService getService() {
			return MessageService.this;
		}
	}
}
