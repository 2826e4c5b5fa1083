/*
 * Backend server stand-in (see BackendServer): chat. The chat server is prosody
 * (stubs/xmpp, at the "chat" host and port of data.json). Each member gets a chat account there,
 * user and password its member id as XmppManager logs in, made by in-band registration when the
 * login answer is built (ofUserIsExist tells whether that worked); an account left from an earlier
 * run of the stand-in is made anew, so a new member starts without old messages. prosody's
 * mod_welove_archive posts every chat message here (xmpp/archive, kept in Store.chatMessages);
 * the chat history the app reads (message/getChatInformationEE.do) comes from those, newest page
 * first, each page oldest first; reading it marks the other's messages read (MessageEndpoints
 * counts the unread ones). contact/setBlackMemberTransferEE.do hides a member (operationType 0
 * or 1) or shows it again (-1), kept in the member's extra "hidden".
 */
package backend;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ChatEndpoints {

	static void register(final BackendServer server) {
		final Store store = server.store;
		final List<JSONObject> messages = store.chatMessages;

		// from prosody: one chat message (from, to: member ids; body; stamp: seconds; seq: its number)
		server.register("xmpp/archive", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				JSONObject message = new JSONObject();
				message.put("senderId", Integer.parseInt(request.require("from")));
				message.put("receiverId", Integer.parseInt(request.require("to")));
				message.put("content", request.require("body"));
				double stamp = Double.parseDouble(request.require("stamp"));
				message.put("stamp", stamp);
				message.put("seq", request.intParam("seq", 0));
				message.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date((long) (stamp * 1000))));
				synchronized (messages) {
					messages.add(message);
				}
				return null;
			}
		});

		// 聊天记录: page pageNo (of pageSize) counted from the newest message between me and objMemberId
		server.register("message/getChatInformationEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member me = request.requireMember();
				Member obj = MatchEndpoints.other(store, request);
				int pageNo = Math.max(1, request.intParam("pageNo", 1));
				int pageSize = Math.max(1, request.intParam("pageSize", 10));
				List<JSONObject> between = between(store, me.memberId, obj.memberId);
				synchronized (messages) {
					for (JSONObject message : between) {
						if (message.getInt("receiverId") == me.memberId) {
							message.put("read", true);
						}
					}
				}
				int end = Math.max(0, between.size() - (pageNo - 1) * pageSize);
				JSONArray infoList = new JSONArray();
				for (JSONObject message : between.subList(Math.max(0, end - pageSize), end)) {
					JSONObject info = new JSONObject();
					info.put("senderId", message.getInt("senderId"));
					info.put("receiverId", message.getInt("receiverId"));
					info.put("content", message.getString("content"));
					info.put("createTime", message.getString("createTime"));
					infoList.put(info);
				}
				JSONObject answer = new JSONObject();
				answer.put("count", between.size());
				answer.put("infoList", infoList);
				answer.put("memberInfo", chatUser(me));
				answer.put("objmemberInfo", chatUser(obj));
				return answer;
			}
		});

		// 隐藏 (operationType 0 from the profile page, 1 from the chat) / 取消隐藏 (-1)
		server.register("contact/setBlackMemberTransferEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member me = request.requireMember();
				Member obj = MatchEndpoints.other(store, request);
				synchronized (store) {
					JSONArray hidden = me.extra.optJSONArray("hidden");
					JSONArray kept = new JSONArray();
					for (int i = 0; hidden != null && i < hidden.length(); i++) {
						if (hidden.getInt(i) != obj.memberId) {
							kept.put(hidden.getInt(i));
						}
					}
					if (request.intParam("operationType", 0) != -1) {
						kept.put(obj.memberId);
					}
					me.extra.put("hidden", kept);
				}
				return null;
			}
		});
	}

	/**
	 * Makes the member's chat account on the first call for this member; true when it exists.
	 */
	public static boolean chatAccount(BackendServer server, Member member) throws JSONException {
		synchronized (member) {
			if (!member.extra.optBoolean("chatAccount", false)) {
				JSONObject chat = server.data.getJSONObject("chat");
				String user = String.valueOf(member.memberId);
				try {
					ConnectionConfiguration config = new ConnectionConfiguration(chat.getString("host"),
							Integer.parseInt(chat.getString("port")));
					config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
					XMPPConnection connection = new XMPPConnection(config);
					connection.connect();
					try {
						connection.getAccountManager().createAccount(user, user);
					} catch (XMPPException e) {
						if (e.getXMPPError() == null || !"conflict".equals(e.getXMPPError().getCondition())) {
							throw e;
						}
						// left from an earlier run: remove it with what it holds, and make it anew
						connection.login(user, user);
						connection.getAccountManager().deleteAccount();
						connection.disconnect();
						connection = new XMPPConnection(config);
						connection.connect();
						connection.getAccountManager().createAccount(user, user);
					}
					connection.disconnect();
					member.extra.put("chatAccount", true);
				} catch (XMPPException e) {
					System.out.println("[backend] no chat account for " + user + ": " + e.getMessage());
				}
			}
			return member.extra.optBoolean("chatAccount", false);
		}
	}

	/** The chat messages between two members, oldest first. */
	static List<JSONObject> between(Store store, int me, int obj) {
		List<JSONObject> between = new ArrayList<JSONObject>();
		synchronized (store.chatMessages) {
			for (JSONObject message : store.chatMessages) {
				int sender = message.optInt("senderId");
				int receiver = message.optInt("receiverId");
				if ((sender == me && receiver == obj) || (sender == obj && receiver == me)) {
					between.add(message);
				}
			}
		}
		Collections.sort(between, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int byStamp = Double.compare(a.optDouble("stamp"), b.optDouble("stamp"));
				return byStamp != 0 ? byStamp : Integer.compare(a.optInt("seq"), b.optInt("seq"));
			}
		});
		return between;
	}

	/** A chat partner as ChatUserDetail reads it. */
	private static JSONObject chatUser(Member member) throws JSONException {
		JSONObject user = new JSONObject();
		user.put("memberId", member.memberId);
		user.put("nickName", member.nickName);
		user.put("gender", member.gender);
		JSONObject avatar = new JSONObject();
		avatar.put("fullAvatar", member.extra.optString("avatar", ""));
		user.put("avatarInfo", avatar);
		return user;
	}
}
