/*
 * Abstract callback that subclasses implement to be handed a new Smack XMPP connection.
 */
package com.talreren.welove.im;

import org.jivesoftware.smack.XMPPConnection;

public abstract class XmppConnectionChangeListener {
	public abstract void newConnection(XMPPConnection connection);
}
