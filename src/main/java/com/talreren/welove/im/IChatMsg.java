/*
 * Integer codes for chat message results: sent, failed with a resend prompt, and emoji sent.
 */
package com.talreren.welove.im;

public class IChatMsg {
	/**
	 * 消息发送成功
	 */
	public static final int MSG_SEND_SUCCESS = 0;

	/**
	 * 消息发送失败，是否重新发送
	 */
	public static final int MSG_SEND_MSG_AGIN = 1;

	/**
	 * 发送表情
	 */
	public static final int MSG_SEND_EMOIJ = 3;
}
