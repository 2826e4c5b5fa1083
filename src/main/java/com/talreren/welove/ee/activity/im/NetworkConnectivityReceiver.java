/*
 * Turns system connectivity broadcasts into a request to MessageService. It keeps one static
 * record of the last active network's type name. That record is used to tell a switch between
 * networks from a plain loss or return of the network. setLastActiveNetworkName sets the baseline;
 * without it, the first change is never reported as a network switch.
 */
package com.talreren.welove.ee.activity.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络变化：把连接状态的变化交给正在运行的MessageService(ACTION_NETWORK_STATUS_CHANGED，附带
 * networkChanged / connectedOrConnecting / connected)，由它断开、等待或重新连接聊天服务器。
 */
public class NetworkConnectivityReceiver extends BroadcastReceiver {
	/** the type name of the network that was active last ("" for none) */
	private static String sLastActiveNetworkName;

	@Override
	public void onReceive(Context context, Intent intent) {
		// While the service is not running, nothing is sent and the last network name is not
		// updated either.
		if (!MessageService.IsRunning) {
			return;
		}
		NetworkInfo network = activeNetwork(context);
		String name = network == null ? "" : network.getTypeName();
		// True only when a name was already recorded, it differs and a network is now active. So
		// "WIFI" to "MOBILE" is true, while "WIFI" to none is false, and so is the first broadcast
		// before any baseline.
		boolean networkChanged = sLastActiveNetworkName != null && !sLastActiveNetworkName.equals(name)
				&& name.length() > 0;
		// Recorded on every broadcast, so the next one compares against this network.
		sLastActiveNetworkName = name;

		Intent serviceIntent = new Intent(MessageService.ACTION_NETWORK_STATUS_CHANGED);
		serviceIntent.setClass(context, MessageService.class);
		serviceIntent.putExtra("networkChanged", networkChanged);
		serviceIntent.putExtra("connectedOrConnecting", network != null && network.isConnectedOrConnecting());
		serviceIntent.putExtra("connected", network != null && network.isConnected());
		context.startService(serviceIntent);
	}

	public static void setLastActiveNetworkName(Context context) {
		NetworkInfo network = activeNetwork(context);
		sLastActiveNetworkName = network == null ? "" : network.getTypeName();
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
