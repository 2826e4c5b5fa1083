/*
 * Sends one message off the UI thread through the XmppManager singleton and stores the outcome in
 * its sendStatus. Then broadcasts the updated message to this app's package under
 * "com.freelove.message" with the extra "msg".
 */
package com.talreren.welove.ee.activity.im;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.talreren.welove.im.IMMessage;

public class IMmessageSendTask extends AsyncTask<IMMessage, Void, IMMessage> {
	private Context mContext;

	public IMmessageSendTask(Context ctx) {
		mContext = ctx;
	}

	@Override
	protected IMMessage doInBackground(IMMessage... args) {
		XmppManager xmppMgr = XmppManager.getInstance(mContext);
		// Only the first argument is sent; calling execute with no message throws
		// ArrayIndexOutOfBoundsException.
		boolean sendStatus = xmppMgr.send(args[0]);
		// 0 = sent, 1 = failed
		args[0].sendStatus = sendStatus?0:1;
		return args[0];
	}

	@Override
	protected void onPostExecute(IMMessage msg) {
		Intent i = new Intent("com.freelove.message");
		i.setPackage(mContext.getPackageName());
		i.putExtra("msg", msg);
		mContext.sendBroadcast(i);
	}
	@Override
	protected void onPreExecute() {
	}
}
