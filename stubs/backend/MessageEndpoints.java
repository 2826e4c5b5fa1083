/*
 * Backend server stand-in (see BackendServer): the messages tab and the staged questions between
 * two members. A greeting (contact/addGreetTransferEE.do, kept in the members'
 * extra "greetedTo") opens the stages between two members and counts as a message to the greeted
 * one. Two members move through the stages together: 0 free questions
 * (each asks the other five questions from the question list and answers the five asked),
 * 1 like/hate (each states five likes and five hates), 2 open questions (each asks three
 * questions of their own and answers the three asked), 3 chat. A stage ends when both have done
 * their part. What one member sends is what the other reads; an answer is what the asker then
 * reads. Every step leaves a message for the other member, unread until the other reads what
 * was sent. The chat list's rows and its unread count come from the chat messages ChatEndpoints
 * keeps. The question list and the like/hate options come from data.json ("knowStep").
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class MessageEndpoints {
	static final int LEVEL_FREE = 0;
	static final int LEVEL_LIKE_HATE = 1;
	static final int LEVEL_OPEN = 2;
	static final int LEVEL_CHAT = 3;
	static final int FREE_NUM = 5;
	static final int LIKE_HATE_NUM = 5;
	static final int OPEN_NUM = 3;

	/** The stages two members went through; the maps are keyed by the member who did the part. */
	static class Contact {
		final int first, second;
		int loveLevel = LEVEL_FREE;
		/** free questions a member asked the other: question ids */
		final Map<Integer, int[]> freeAsked = new HashMap<Integer, int[]>();
		/** answers to a member's free questions (keyed by the asker): choice order or own text */
		final Map<Integer, String[]> freeAnswers = new HashMap<Integer, String[]>();
		/** 1 a choice, 2 own text, per answer */
		final Map<Integer, String[]> freeAnswerTypes = new HashMap<Integer, String[]>();
		/** likes and hates a member chose, as bit sets over the option lists */
		final Map<Integer, int[]> principles = new HashMap<Integer, int[]>();
		/** open questions a member asked the other */
		final Map<Integer, String[]> openAsked = new HashMap<Integer, String[]>();
		/** answers to a member's open questions (keyed by the asker) */
		final Map<Integer, String[]> openAnswers = new HashMap<Integer, String[]>();
		long updated;

		Contact(int a, int b) {
			first = Math.min(a, b);
			second = Math.max(a, b);
		}

		int other(int me) {
			return me == first ? second : first;
		}
	}

	static class Message {
		final int id, from, to, loveLevel;
		final String content, time;
		boolean read;

		Message(int id, int from, int to, int loveLevel, String content) {
			this.id = id;
			this.from = from;
			this.to = to;
			this.loveLevel = loveLevel;
			this.content = content;
			this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		}
	}

	private final Store store;
	private final JSONObject data;
	/** all of data.json, for the profile fields */
	private final JSONObject all;
	private final Map<String, Contact> contacts = new HashMap<String, Contact>();
	private final List<Message> messages = new ArrayList<Message>();
	private int nextMessageId = 1;
	/** the instance answering each server's message paths, for the push paths (PushEndpoints) */
	private static final Map<BackendServer, MessageEndpoints> INSTANCES = new WeakHashMap<BackendServer, MessageEndpoints>();

	MessageEndpoints(BackendServer server) {
		store = server.store;
		data = server.data.optJSONObject("knowStep");
		all = server.data;
	}

	public static void register(BackendServer server) {
		final MessageEndpoints m = new MessageEndpoints(server);
		synchronized (INSTANCES) {
			INSTANCES.put(server, m);
		}
		server.register("question/getQuestionListNewEE.do", new Endpoint() {
			public Object handle(Request r) throws Exception {
				r.requireMember();
				return m.questionList();
			}
		});
		server.register("contact/getMyTurnMsgEE.do", new Endpoint() {
			public Object handle(Request r) throws Exception {
				return m.turnList(r.requireMember(), true, r.intParam("pageNo", 1), r.intParam("pageSize", 10));
			}
		});
		server.register("contact/getHimTurnMsgEE.do", new Endpoint() {
			public Object handle(Request r) throws Exception {
				return m.turnList(r.requireMember(), false, r.intParam("pageNo", 1), r.intParam("pageSize", 10));
			}
		});
		server.register("contact/getMsgNoReadCountNewEE.do", new Endpoint() {
			public Object handle(Request r) throws Exception {
				return m.noReadCount(r.requireMember());
			}
		});
		server.register("contact/getMsgPageDataNewEE.do", new Endpoint() {
			public Object handle(Request r) throws Exception {
				return m.messagePage(r.requireMember(), r.intParam("pageNo", 1), r.intParam("pageSize", 10));
			}
		});
		server.register("contact/updateMsgReadStatusNewEE.do", new Endpoint() {
			public Object handle(Request r) throws Exception {
				m.markRead(r.requireMember(), r.intParam("messegeId", 0), r.intParam("objMemberId", 0));
				return null;
			}
		});
		server.register("match/getChatUserInformationListTransferEE.do", new Endpoint() {
			public Object handle(Request r) throws Exception {
				return m.chatUsers(r.requireMember(), r.intParam("pageNo", 1), r.intParam("pageSize", 10));
			}
		});
		server.register("question/addFreeQueNewEE.do", new Endpoint() {
			public Object handle(Request r) throws Exception {
				m.addFreeQuestions(r.requireMember(), m.obj(r), r);
				return null;
			}
		});
		server.register("question/getFreeQueNewEE.do", new Endpoint() {
			public Object handle(Request r) throws Exception {
				return m.freeQuestionsToMe(r.requireMember(), m.obj(r));
			}
		});
		server.register("question/addFreeAnsNewEEE.do", new Endpoint() {
			public Object handle(Request r) throws Exception {
				m.addFreeAnswers(r.requireMember(), m.obj(r), r);
				return null;
			}
		});
		server.register("question/getAnswerMyFreeQuestionNewEE.do", new Endpoint() {
			public Object handle(Request r) throws Exception {
				return m.freeAnswers(r.requireMember(), m.obj(r), r.intParam("flag", 1));
			}
		});
		server.register("question/getAllPrincipleNewEE.do", new Endpoint() {
			public Object handle(Request r) throws Exception {
				r.requireMember();
				JSONObject result = new JSONObject();
				result.put("allHopePrinciple", m.data.getJSONArray("allHopePrinciple"));
				result.put("allHatePrinciple", m.data.getJSONArray("allHatePrinciple"));
				return result;
			}
		});
		server.register("question/setMyPrincipleNewEE.do", new Endpoint() {
			public Object handle(Request r) throws Exception {
				m.setPrinciples(r.requireMember(), m.obj(r), r.intParam("hopePrincipleDecimalId", 0),
						r.intParam("hatePrincipleDecimalId", 0));
				return null;
			}
		});
		server.register("question/getAllPrincipleTransferNewEE.do", new Endpoint() {
			public Object handle(Request r) throws Exception {
				return m.bothPrinciples(r.requireMember(), m.obj(r));
			}
		});
		server.register("question/addOpenQueNewEE.do", new Endpoint() {
			public Object handle(Request r) throws Exception {
				m.addOpenQuestions(r.requireMember(), m.obj(r), r);
				return null;
			}
		});
		server.register("question/getOpenQueNewEE.do", new Endpoint() {
			public Object handle(Request r) throws Exception {
				return m.openQuestionsToMe(r.requireMember(), m.obj(r));
			}
		});
		server.register("question/addOpenAnsNewEE.do", new Endpoint() {
			public Object handle(Request r) throws Exception {
				return m.addOpenAnswers(r.requireMember(), m.obj(r), r);
			}
		});
		server.register("question/getAnswerMyOpenQuestionNewEE.do", new Endpoint() {
			public Object handle(Request r) throws Exception {
				return m.openAnswers(r.requireMember(), m.obj(r), r.intParam("flag", 1));
			}
		});
	}

	/** The other member named by objMemberId (error 1001 when there is none). */
	Member obj(Request r) throws ApiException {
		Member obj = store.member(r.intParam("objMemberId", 0));
		if (obj == null) {
			throw new ApiException(ApiException.BAD_PARAM);
		}
		return obj;
	}

	private static String key(int a, int b) {
		return Math.min(a, b) + "-" + Math.max(a, b);
	}

	synchronized Contact contact(int a, int b, boolean create) {
		Contact c = contacts.get(key(a, b));
		if (c == null && create) {
			c = new Contact(a, b);
			contacts.put(key(a, b), c);
		}
		return c;
	}

	/** The contact at the stage the request is for (error 1001 at another stage). */
	private Contact contactAt(Member me, Member obj, int level) throws ApiException {
		Contact c = contact(me.memberId, obj.memberId, true);
		if (c.loveLevel != level) {
			throw new ApiException(ApiException.BAD_PARAM);
		}
		return c;
	}

	/**
	 * The state of the stage from my side, four flags: the other asked me, I answered, I asked,
	 * the other answered me (like/hate: the other chose, I chose).
	 */
	static String indexLevel(Contact c, int me) {
		int obj = c.other(me);
		if (c.loveLevel == LEVEL_FREE) {
			return flag(c.freeAsked.containsKey(obj)) + flag(c.freeAnswers.containsKey(obj))
					+ flag(c.freeAsked.containsKey(me)) + flag(c.freeAnswers.containsKey(me));
		} else if (c.loveLevel == LEVEL_LIKE_HATE) {
			return flag(c.principles.containsKey(obj)) + flag(c.principles.containsKey(me)) + "00";
		} else if (c.loveLevel == LEVEL_OPEN) {
			return flag(c.openAsked.containsKey(obj)) + flag(c.openAnswers.containsKey(obj))
					+ flag(c.openAsked.containsKey(me)) + flag(c.openAnswers.containsKey(me));
		}
		return "0000";
	}

	private static String flag(boolean b) {
		return b ? "1" : "0";
	}

	/** Whether I have my part of the stage still to do. */
	static boolean myTurn(Contact c, int me) {
		String index = indexLevel(c, me);
		if (c.loveLevel == LEVEL_LIKE_HATE) {
			return index.charAt(1) == '0';
		}
		return (index.charAt(0) == '1' && index.charAt(1) == '0') || index.charAt(2) == '0';
	}

	/** Ends the stage once both members have done their part. */
	private void checkStageDone(Contact c) {
		boolean done;
		if (c.loveLevel == LEVEL_FREE) {
			done = c.freeAnswers.size() == 2;
		} else if (c.loveLevel == LEVEL_LIKE_HATE) {
			done = c.principles.size() == 2;
		} else {
			done = c.openAnswers.size() == 2;
		}
		if (done) {
			c.loveLevel++;
			synchronized (store) {
				contactLevel(store.member(c.first), c.second, c.loveLevel);
				contactLevel(store.member(c.second), c.first, c.loveLevel);
			}
		}
	}

	/** The stage with the other member, where the other endpoints read it (extra "contactLevels"). */
	private static void contactLevel(Member member, int objMemberId, int level) {
		try {
			if (member.extra.optJSONObject("contactLevels") == null) {
				member.extra.put("contactLevels", new JSONObject());
			}
			member.extra.getJSONObject("contactLevels").put(String.valueOf(objMemberId), level);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private synchronized void send(Contact c, int from, String content) {
		c.updated = System.nanoTime();
		messages.add(new Message(nextMessageId++, from, c.other(from), c.loveLevel, content));
	}

	/**
	 * Opens the stages for greetings not yet seen here: the greeting is the first message to the
	 * greeted member.
	 */
	private synchronized void syncGreetings(Member me) {
		for (Member other : store.members()) {
			if (other.memberId == me.memberId || contact(me.memberId, other.memberId, false) != null) {
				continue;
			}
			boolean greetedMe = MatchEndpoints.contains(other, "greetedTo", me.memberId);
			boolean greetedByMe = MatchEndpoints.contains(me, "greetedTo", other.memberId);
			if (greetedMe || greetedByMe) {
				Contact c = contact(me.memberId, other.memberId, true);
				Member from = greetedMe ? other : me;
				send(c, from.memberId, from.nickName + "向你打了招呼");
			}
		}
	}

	/** What the other member sent me has been read. */
	private synchronized void readFrom(int me, int obj) {
		for (Message message : messages) {
			if (message.to == me && message.from == obj) {
				message.read = true;
			}
		}
	}

	/** What the members of my "about me" list sent me that I have not read (the list can open them). */
	private synchronized int unread(Member me) {
		int count = 0;
		for (Contact c : turnContacts(me, true)) {
			for (Message message : messages) {
				if (message.to == me.memberId && message.from == c.other(me.memberId) && !message.read) {
					count++;
				}
			}
		}
		return count;
	}

	JSONObject questionList() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("freeQuestionList", data.getJSONArray("freeQuestionList"));
		result.put("openQuestionList", data.getJSONArray("openQuestionList"));
		result.put("freeQuestionForSelect", data.getString("freeQuestionForSelect"));
		return result;
	}

	private JSONObject freeQuestion(int questionId) {
		JSONArray list = data.optJSONArray("freeQuestionList");
		for (int i = 0; i < list.length(); i++) {
			if (list.optJSONObject(i).optInt("questionId") == questionId) {
				return list.optJSONObject(i);
			}
		}
		return null;
	}

	/** The member as the message lists show them, with the stage from my side. */
	private JSONObject memberJson(Member member, Contact c, int me) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("memberId", member.memberId);
		json.put("nickName", member.nickName);
		json.put("gender", member.gender);
		json.put("memberName", member.extra.optString("memberName", ""));
		json.put("companyName", member.companyName == null ? "" : member.companyName);
		json.put("occupation", ProfileEndpoints.entered(all, member, "occupation", true));
		json.put("loveLevel", c.loveLevel);
		json.put("indexLevel", indexLevel(c, me));
		JSONObject avatar = new JSONObject();
		avatar.put("fullAvatar", member.extra.optString("avatar", ""));
		// the check state of the avatar (the type 1 photo); 0 without one
		JSONArray photos = member.extra.optJSONArray("avatarInfos");
		avatar.put("verifiedFlag", 0);
		for (int i = 0; photos != null && i < photos.length(); i++) {
			if (photos.getJSONObject(i).optInt("type") == 1) {
				avatar.put("verifiedFlag", photos.getJSONObject(i).optInt("verifiedFlag"));
			}
		}
		json.put("avatarInfo", avatar);
		return json;
	}

	/** My contacts before the chat stage, newest first, where it is my turn (or the other's). */
	private List<Contact> turnContacts(Member me, boolean mine) {
		List<Contact> list = new ArrayList<Contact>();
		for (Contact c : contacts.values()) {
			if ((c.first == me.memberId || c.second == me.memberId) && c.loveLevel < LEVEL_CHAT
					&& myTurn(c, me.memberId) == mine && !MatchEndpoints.contains(me, "hidden", c.other(me.memberId))) {
				list.add(c);
			}
		}
		java.util.Collections.sort(list, new java.util.Comparator<Contact>() {
			public int compare(Contact x, Contact y) {
				return Long.compare(y.updated, x.updated);
			}
		});
		return list;
	}

	/** A page of turnContacts, with the count of unread messages the "about me" list can open. */
	synchronized JSONObject turnList(Member me, boolean mine, int pageNo, int pageSize) throws JSONException {
		syncGreetings(me);
		List<Contact> list = turnContacts(me, mine);
		JSONArray resultList = new JSONArray();
		for (int i = (pageNo - 1) * pageSize; i >= 0 && i < list.size() && i < pageNo * pageSize; i++) {
			Contact c = list.get(i);
			resultList.put(memberJson(store.member(c.other(me.memberId)), c, me.memberId));
		}
		JSONObject result = new JSONObject();
		result.put("noReadCount", unread(me));
		result.put("resultList", resultList);
		return result;
	}

	synchronized JSONObject noReadCount(Member me) throws JSONException {
		syncGreetings(me);
		JSONObject result = new JSONObject();
		result.put("noReadCount", unread(me));
		int chats = 0;
		for (Contact c : chatContacts(me)) {
			chats += chatInfo(me.memberId, c.other(me.memberId)).getInt("count");
		}
		result.put("noReadChatCount", chats);
		return result;
	}

	/** The messages sent to me, newest first. */
	synchronized JSONObject messagePage(Member me, int pageNo, int pageSize) throws JSONException {
		syncGreetings(me);
		List<Message> mine = new ArrayList<Message>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			if (messages.get(i).to == me.memberId) {
				mine.add(messages.get(i));
			}
		}
		JSONArray resultList = new JSONArray();
		for (int i = (pageNo - 1) * pageSize; i >= 0 && i < mine.size() && i < pageNo * pageSize; i++) {
			Message message = mine.get(i);
			Member from = store.member(message.from);
			Contact c = contact(me.memberId, message.from, true);
			JSONObject json = new JSONObject();
			json.put("messegeId", message.id);
			json.put("memberId", message.from);
			json.put("memberName", from.nickName);
			json.put("content", message.content);
			json.put("ifRead", message.read ? 1 : 0);
			json.put("time", message.time);
			json.put("loveLevel", c.loveLevel);
			json.put("indexLevel", indexLevel(c, me.memberId));
			resultList.put(json);
		}
		JSONObject result = new JSONObject();
		result.put("noReadCount", unread(me));
		result.put("resultList", resultList);
		return result;
	}

	/** Marks the message sent to me as read; messegeId 0 marks all the member sent me. */
	synchronized void markRead(Member me, int messegeId, int objMemberId) throws ApiException {
		if (messegeId == 0) {
			readFrom(me.memberId, objMemberId);
			return;
		}
		for (Message message : messages) {
			if (message.id == messegeId && message.to == me.memberId) {
				message.read = true;
				return;
			}
		}
		throw new ApiException(ApiException.BAD_PARAM);
	}

	/** The members I reached the chat stage with (and have not hidden). */
	private List<Contact> chatContacts(Member me) {
		List<Contact> list = new ArrayList<Contact>();
		for (Contact c : contacts.values()) {
			if ((c.first == me.memberId || c.second == me.memberId) && c.loveLevel >= LEVEL_CHAT
					&& !MatchEndpoints.contains(me, "hidden", c.other(me.memberId))) {
				list.add(c);
			}
		}
		return list;
	}

	/**
	 * Our chat as the chat list shows it (chatInfoMap): its last message, and how many of the
	 * other's messages I have not read yet.
	 */
	private JSONObject chatInfo(int me, int obj) throws JSONException {
		List<JSONObject> chat = ChatEndpoints.between(store, me, obj);
		int count = 0;
		synchronized (store.chatMessages) {
			for (JSONObject message : chat) {
				if (message.getInt("receiverId") == me && !message.optBoolean("read")) {
					count++;
				}
			}
		}
		JSONObject info = new JSONObject();
		info.put("count", count);
		info.put("isRead", count == 0 ? 1 : 0);
		if (!chat.isEmpty()) {
			JSONObject last = chat.get(chat.size() - 1);
			info.put("senderId", last.getInt("senderId"));
			info.put("receiverId", last.getInt("receiverId"));
			info.put("lastcontent", last.getString("content"));
			info.put("lastTime", last.getString("createTime"));
		}
		return info;
	}

	/** The members I reached the chat stage with, each with our chat. */
	synchronized JSONObject chatUsers(Member me, int pageNo, int pageSize) throws JSONException {
		List<Contact> list = chatContacts(me);
		JSONArray resultList = new JSONArray();
		for (int i = (pageNo - 1) * pageSize; i >= 0 && i < list.size() && i < pageNo * pageSize; i++) {
			Contact c = list.get(i);
			JSONObject row = memberJson(store.member(c.other(me.memberId)), c, me.memberId);
			row.put("chatInfoMap", chatInfo(me.memberId, c.other(me.memberId)));
			resultList.put(row);
		}
		JSONObject result = new JSONObject();
		result.put("totalCount", list.size());
		result.put("resultList", resultList);
		return result;
	}

	synchronized void addFreeQuestions(Member me, Member obj, Request r) throws ApiException {
		Contact c = contactAt(me, obj, LEVEL_FREE);
		if (c.freeAsked.containsKey(me.memberId)) {
			throw new ApiException(ApiException.FAILED);
		}
		int[] ids = new int[FREE_NUM];
		Set<Integer> distinct = new HashSet<Integer>();
		for (int i = 0; i < FREE_NUM; i++) {
			ids[i] = r.intParam("questionId" + (i + 1), 0);
			if (freeQuestion(ids[i]) == null || !distinct.add(ids[i])) {
				throw new ApiException(ApiException.BAD_PARAM);
			}
		}
		c.freeAsked.put(me.memberId, ids);
		send(c, me.memberId, me.nickName + "向你提了" + FREE_NUM + "个问题");
	}

	synchronized JSONObject freeQuestionsToMe(Member me, Member obj) throws JSONException {
		Contact c = contact(me.memberId, obj.memberId, false);
		JSONArray ids = new JSONArray();
		if (c != null && c.freeAsked.containsKey(obj.memberId)) {
			for (int id : c.freeAsked.get(obj.memberId)) {
				ids.put(id);
			}
			readFrom(me.memberId, obj.memberId);
		}
		JSONObject result = new JSONObject();
		result.put("questionIds", ids);
		return result;
	}

	synchronized void addFreeAnswers(Member me, Member obj, Request r) throws ApiException {
		Contact c = contactAt(me, obj, LEVEL_FREE);
		int[] asked = c.freeAsked.get(obj.memberId);
		if (asked == null || c.freeAnswers.containsKey(obj.memberId)) {
			throw new ApiException(ApiException.FAILED);
		}
		String[] types = r.require("answerTypes").split("#");
		if (types.length != FREE_NUM) {
			throw new ApiException(ApiException.BAD_PARAM);
		}
		String[] answers = new String[FREE_NUM];
		for (int i = 0; i < FREE_NUM; i++) {
			if (r.intParam("questionId" + (i + 1), 0) != asked[i]) {
				throw new ApiException(ApiException.BAD_PARAM);
			}
			answers[i] = r.require("answerOrderId" + (i + 1));
		}
		c.freeAnswers.put(obj.memberId, answers);
		c.freeAnswerTypes.put(obj.memberId, types);
		readFrom(me.memberId, obj.memberId);
		send(c, me.memberId, me.nickName + "回答了你的问题");
		checkStageDone(c);
	}

	/**
	 * flag 1: the questions I asked with the other's answers; -1: the other's questions with my
	 * answers. Unanswered questions come with empty answers.
	 */
	synchronized JSONObject freeAnswers(Member me, Member obj, int flag) throws JSONException {
		Contact c = contact(me.memberId, obj.memberId, false);
		int asker = flag == 1 ? me.memberId : obj.memberId;
		JSONObject result = new JSONObject();
		if (c == null || !c.freeAsked.containsKey(asker)) {
			return result;
		}
		int[] asked = c.freeAsked.get(asker);
		String[] answers = c.freeAnswers.get(asker);
		String[] types = c.freeAnswerTypes.get(asker);
		for (int i = 0; i < FREE_NUM; i++) {
			result.put("question" + (i + 1), asked[i]);
			result.put("answer" + (i + 1), answers == null ? "" : answers[i]);
			result.put("answerString" + (i + 1), answers != null && "2".equals(types[i]) ? answers[i] : "");
		}
		if (flag == 1 && answers != null) {
			readFrom(me.memberId, obj.memberId);
		}
		return result;
	}

	synchronized void setPrinciples(Member me, Member obj, int hope, int hate) throws ApiException {
		Contact c = contactAt(me, obj, LEVEL_LIKE_HATE);
		if (c.principles.containsKey(me.memberId)) {
			throw new ApiException(ApiException.FAILED);
		}
		if (Integer.bitCount(hope) != LIKE_HATE_NUM || Integer.bitCount(hate) != LIKE_HATE_NUM
				|| hope >>> data.optJSONArray("allHopePrinciple").length() != 0
				|| hate >>> data.optJSONArray("allHatePrinciple").length() != 0) {
			throw new ApiException(ApiException.BAD_PARAM);
		}
		c.principles.put(me.memberId, new int[] { hope, hate });
		send(c, me.memberId, me.nickName + "表明了立场");
		checkStageDone(c);
	}

	private JSONObject principleJson(int[] bits) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("hopePrinciple", options(bits[0], data.getJSONArray("allHopePrinciple")));
		json.put("hatePrinciple", options(bits[1], data.getJSONArray("allHatePrinciple")));
		return json;
	}

	private static JSONArray options(int bits, JSONArray all) {
		JSONArray chosen = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if ((bits & (1 << i)) != 0) {
				chosen.put(all.optString(i));
			}
		}
		return chosen;
	}

	/** beiPrinciple: the other's likes and hates; zhuPrinciple: mine (each only once stated). */
	synchronized JSONObject bothPrinciples(Member me, Member obj) throws JSONException {
		Contact c = contact(me.memberId, obj.memberId, false);
		JSONObject result = new JSONObject();
		if (c != null && c.principles.containsKey(obj.memberId)) {
			result.put("beiPrinciple", principleJson(c.principles.get(obj.memberId)));
			readFrom(me.memberId, obj.memberId);
		}
		if (c != null && c.principles.containsKey(me.memberId)) {
			result.put("zhuPrinciple", principleJson(c.principles.get(me.memberId)));
		}
		return result;
	}

	synchronized void addOpenQuestions(Member me, Member obj, Request r) throws ApiException {
		Contact c = contactAt(me, obj, LEVEL_OPEN);
		if (c.openAsked.containsKey(me.memberId)) {
			throw new ApiException(ApiException.FAILED);
		}
		String[] questions = new String[OPEN_NUM];
		for (int i = 0; i < OPEN_NUM; i++) {
			questions[i] = r.require("questionDesc" + (i + 1));
		}
		c.openAsked.put(me.memberId, questions);
		send(c, me.memberId, me.nickName + "向你提了" + OPEN_NUM + "个开放问题");
	}

	/** The other's open questions to me, numbered 1 to 3. */
	synchronized JSONObject openQuestionsToMe(Member me, Member obj) throws JSONException {
		Contact c = contact(me.memberId, obj.memberId, false);
		JSONArray list = new JSONArray();
		if (c != null && c.openAsked.containsKey(obj.memberId)) {
			String[] questions = c.openAsked.get(obj.memberId);
			for (int i = 0; i < OPEN_NUM; i++) {
				JSONObject question = new JSONObject();
				question.put("questionId", i + 1);
				question.put("content", questions[i]);
				list.put(question);
			}
			readFrom(me.memberId, obj.memberId);
		}
		JSONObject result = new JSONObject();
		result.put("questionList", list);
		return result;
	}

	/** viewAnswerFlag "1": the other has not answered my open questions yet. */
	synchronized JSONObject addOpenAnswers(Member me, Member obj, Request r) throws Exception {
		Contact c = contactAt(me, obj, LEVEL_OPEN);
		if (!c.openAsked.containsKey(obj.memberId) || c.openAnswers.containsKey(obj.memberId)) {
			throw new ApiException(ApiException.FAILED);
		}
		String[] answers = new String[OPEN_NUM];
		for (int i = 0; i < OPEN_NUM; i++) {
			if (r.intParam("questionId" + (i + 1), 0) != i + 1) {
				throw new ApiException(ApiException.BAD_PARAM);
			}
			answers[i] = r.require("answerDesc" + (i + 1));
		}
		c.openAnswers.put(obj.memberId, answers);
		readFrom(me.memberId, obj.memberId);
		send(c, me.memberId, me.nickName + "回答了你的开放问题");
		JSONObject result = new JSONObject();
		result.put("viewAnswerFlag", c.openAnswers.containsKey(me.memberId) ? "0" : "1");
		checkStageDone(c);
		return result;
	}

	/**
	 * flag 1: my open questions with the other's answers; -1: the other's questions with my
	 * answers. Nothing asked yet gives an empty object.
	 */
	synchronized JSONObject openAnswers(Member me, Member obj, int flag) throws JSONException {
		Contact c = contact(me.memberId, obj.memberId, false);
		int asker = flag == 1 ? me.memberId : obj.memberId;
		JSONObject result = new JSONObject();
		if (c == null || !c.openAsked.containsKey(asker)) {
			return result;
		}
		String[] questions = c.openAsked.get(asker);
		String[] answers = c.openAnswers.get(asker);
		JSONObject list = new JSONObject();
		for (int i = 0; i < OPEN_NUM; i++) {
			list.put("question" + (i + 1), questions[i]);
			list.put("answer" + (i + 1), answers == null ? "" : answers[i]);
		}
		result.put("questionList", list);
		if (flag == 1 && answers != null) {
			readFrom(me.memberId, obj.memberId);
		}
		return result;
	}

	static MessageEndpoints of(BackendServer server) {
		synchronized (INSTANCES) {
			return INSTANCES.get(server);
		}
	}

	/** What the other members sent me that I have not read yet, newest first. */
	synchronized List<String> unreadContents(int me) {
		List<String> contents = new ArrayList<String>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			if (messages.get(i).to == me && !messages.get(i).read) {
				contents.add(messages.get(i).content);
			}
		}
		return contents;
	}

	/**
	 * The question a push about the other member names, at our current stage: the first the
	 * other asked me (mine: the first I asked the other); null when none was asked.
	 */
	synchronized String pushQuestion(int me, int obj, boolean mine) {
		Contact c = contact(me, obj, false);
		int asker = mine ? me : obj;
		if (c == null) {
			return null;
		} else if (c.loveLevel == LEVEL_FREE && c.freeAsked.containsKey(asker)) {
			return freeQuestion(c.freeAsked.get(asker)[0]).optString("questionContent");
		} else if (c.loveLevel == LEVEL_OPEN && c.openAsked.containsKey(asker)) {
			return c.openAsked.get(asker)[0];
		}
		return null;
	}
}
