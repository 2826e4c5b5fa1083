/*
 * Backend server stand-in (see BackendServer): the endpoints of the daily recommendations,
 * the match conditions, another member's profile page and the activity page.
 * Recommendations are the other stored members of the other gender that fit the member's
 * match conditions and that the member has not hidden, paged. What a member stores here is kept
 * in Member.extra: "mateConditions" {questionId: "low,high"} (as the wizard keeps them too),
 * "mateEdited" {questionId: day}, "viewed", "greetedTo" and "hidden" (arrays of member ids, "hidden"
 * kept by ChatEndpoints); a member's "age", "monologue" and "avatar" are read from there as the
 * wizard and profile endpoints keep them, the height and occupation from what the member entered
 * (ProfileEndpoints.entered). The match-condition questions, the activity and its page come from
 * data.json under "mainscreen".
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MatchEndpoints {

	static void register(final BackendServer server) {
		final Store store = server.store;
		final JSONObject data = server.data.optJSONObject("mainscreen");

		// 每日推荐: members of the other gender fitting my conditions, pageSize per page from pageNo 0
		server.register("match/getMatchRecommendListEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member me = request.requireMember();
				int pageNo = request.intParam("pageNo", 0);
				int pageSize = Math.max(1, request.intParam("pageSize", 8));
				JSONObject answer = new JSONObject();
				answer.put("abTestType", 0);
				synchronized (store) {
					List<Member> fits = recommendations(store, server.data, me);
					int from = pageNo * pageSize;
					if (from < fits.size() || pageNo == 0) {
						JSONArray list = new JSONArray();
						int newCount = 0;
						for (int i = from; i < Math.min(fits.size(), from + pageSize); i++) {
							JSONObject item = matchItem(server.data, fits.get(i), contains(me, "viewed", fits.get(i).memberId));
							newCount += item.getInt("viewed") == 0 ? 1 : 0;
							list.put(item);
						}
						answer.put("resultList", list);
						answer.put("newCount", newCount);
					}
					// no "resultList" past the last page: the app stops asking for more
					// until the member first changes the match conditions here
					if (me.extra.optJSONObject("mateEdited") == null) {
						answer.put("updateMatePrompt", data.getString("updateMatePrompt"));
					}
				}
				return answer;
			}
		});

		// 查看过的推荐不再标"新"
		server.register("match/updateNewTagsEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member me = request.requireMember();
				Member obj = other(store, request);
				synchronized (store) {
					add(me, "viewed", obj.memberId);
				}
				return null;
			}
		});

		// 择偶条件列表: mateKeys in order, userMateMap with my value of each
		server.register("question/getMateQuestionsEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member me = request.requireMember();
				JSONArray questions = data.getJSONArray("mateQuestions");
				JSONArray keys = new JSONArray();
				JSONObject map = new JSONObject();
				synchronized (store) {
					JSONObject edited = me.extra.optJSONObject("mateEdited");
					for (int i = 0; i < questions.length(); i++) {
						JSONObject question = questions.getJSONObject(i);
						String id = String.valueOf(question.getInt("id"));
						String value = condition(me, data, question);
						JSONObject mate = new JSONObject();
						mate.put("title", question.getString("title"));
						mate.put("questionId", question.getInt("id"));
						mate.put("order", value);
						mate.put("options", value.replace(",", "-"));
						// one change a day; the prompt shows until the first change
						mate.put("updateFlag", edited != null && today().equals(edited.optString(id)) ? 1 : 0);
						mate.put("showPromptFlag", edited == null || !edited.has(id) ? "1" : "0");
						mate.put("showPrompt", data.getString("matePrompt"));
						mate.put("differAge", question.optInt("differAge", 0));
						mate.put("differHeight", question.optInt("differHeight", 0));
						keys.put(question.getString("key"));
						map.put(question.getString("key"), mate);
					}
				}
				JSONObject answer = new JSONObject();
				answer.put("mateKeys", keys);
				answer.put("userMateMap", map);
				return answer;
			}
		});

		// 一个问题及其选项: the question of this id in the server's data
		server.register("question/getQuestionByStepAndIdEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				int questionId = Integer.parseInt(request.require("questionId"));
				JSONObject question = findQuestion(server.data, questionId);
				if (question == null) {
					throw new ApiException(ApiException.BAD_PARAM);
				}
				JSONObject answer = new JSONObject();
				answer.put("question", question);
				return answer;
			}
		});

		// 修改择偶条件: askJson {"questionId":"low,high"}
		server.register("question/updateUserMateEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member me = request.requireMember();
				JSONObject ask = ProfileEndpoints.askJson(request);
				synchronized (store) {
					JSONObject conditions = object(me, "mateConditions");
					JSONObject edited = object(me, "mateEdited");
					Iterator<String> ids = ask.keys();
					while (ids.hasNext()) {
						String id = ids.next();
						JSONObject question = mateQuestion(data, Integer.parseInt(id));
						if (question == null || range(ask.getString(id)) == null) {
							throw new ApiException(ApiException.BAD_PARAM);
						}
						if (today().equals(edited.optString(id))) {
							throw new ApiException(ApiException.FAILED);
						}
						conditions.put(id, ask.getString(id));
						edited.put(id, today());
					}
				}
				return null;
			}
		});

		// 首页活动推广
		server.register("account/getShareInfoListEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws JSONException {
				JSONObject activity = new JSONObject(data.getJSONObject("shareInfo").toString());
				activity.put("activityPhoto", AppEndpoints.absolute(request, activity.optString("activityPhoto")));
				activity.put("activityAddress", AppEndpoints.absolute(request, activity.optString("activityAddress")));
				activity.put("shareDownoadUrl", AppEndpoints.absolute(request, activity.optString("shareDownoadUrl")));
				return activity;
			}
		});

		// the activity's page and picture
		server.register(data.optJSONObject("shareInfo").optString("activityAddress"), new Endpoint() {
			@Override
			public Object handle(Request request) throws JSONException {
				return Reply.raw(data.getString("activityPage").getBytes(StandardCharsets.UTF_8), "text/html");
			}
		});
		server.register(data.optJSONObject("shareInfo").optString("activityPhoto"), new Endpoint() {
			@Override
			public Object handle(Request request) throws IOException {
				return Reply.raw(AppEndpoints.png(320, 80, new Color(0xF25A7A)), "image/png");
			}
		});

		// 打招呼
		server.register("contact/addGreetTransferEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member me = request.requireMember();
				Member obj = other(store, request);
				synchronized (store) {
					add(me, "greetedTo", obj.memberId);
				}
				return null;
			}
		});

		// 与对方的联系阶段: greetings both ways; the stage MessageEndpoints keeps in extra "contactLevels"
		server.register("match/getContactDetailNewEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member me = request.requireMember();
				Member obj = other(store, request);
				JSONObject answer = new JSONObject();
				synchronized (store) {
					JSONObject levels = me.extra.optJSONObject("contactLevels");
					answer.put("completeLevel", levels == null ? 0 : levels.optInt(String.valueOf(obj.memberId), 0));
					answer.put("noReadCount", 0);
					answer.put("ifGreetToHim", contains(me, "greetedTo", obj.memberId) ? 1 : 0);
					answer.put("ifGreetToMe", contains(obj, "greetedTo", me.memberId) ? 1 : 0);
				}
				return answer;
			}
		});

		// 两人都回答过的问题: each with the choices, my answer and the other member's
		server.register("question/getObjMemberLookQusAllAnsTransferEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member me = request.requireMember();
				Member obj = other(store, request);
				JSONArray list = new JSONArray();
				synchronized (store) {
					JSONObject mine = me.extra.optJSONObject("answers");
					JSONObject theirs = obj.extra.optJSONObject("answers");
					if (mine != null && theirs != null) {
						Iterator<String> ids = theirs.keys();
						while (ids.hasNext()) {
							String id = ids.next();
							JSONObject question = findQuestion(server.data, Integer.parseInt(id));
							if (!mine.has(id) || question == null || question.optJSONArray("options") == null) {
								continue;
							}
							list.put(fateQuestion(question, mine.optString(id), theirs.optString(id)));
						}
					}
				}
				JSONObject answer = new JSONObject();
				answer.put("content", String.format(data.getString("fateContent"), list.length()));
				answer.put("questionList", list);
				return answer;
			}
		});
	}

	/** The members recommended to me, in the order they registered. */
	static List<Member> recommendations(Store store, JSONObject all, Member me) throws JSONException {
		List<Member> fits = new ArrayList<Member>();
		if (me.gender < 0) {
			return fits;
		}
		JSONObject data = all.getJSONObject("mainscreen");
		JSONArray questions = data.getJSONArray("mateQuestions");
		for (Member member : store.members()) {
			if (member.memberId == me.memberId || member.gender < 0 || member.gender == me.gender
					|| contains(me, "hidden", member.memberId)) {
				continue;
			}
			boolean fit = true;
			for (int i = 0; i < questions.length() && fit; i++) {
				JSONObject question = questions.getJSONObject(i);
				int[] range = range(condition(me, data, question));
				String field = question.getString("field");
				// the age as the wizard keeps it from the birthday, the others as the member entered them
				String entered = "age".equals(field) ? member.extra.optString(field)
						: ProfileEndpoints.entered(all, member, field, false);
				int value = entered.matches("\\d+") ? Integer.parseInt(entered) : -1;
				// an upper bound of -1 means no upper limit; an unknown value is not held against anyone
				fit = value < 0 || range == null
						|| (value >= range[0] && (range[1] == -1 || value <= range[1]));
			}
			if (fit) {
				fits.add(member);
			}
		}
		return fits;
	}

	/** A recommendation as MatchItemDetail reads it. */
	private static JSONObject matchItem(JSONObject all, Member member, boolean viewed) throws JSONException {
		JSONObject item = new JSONObject();
		item.put("memberId", member.memberId);
		item.put("gender", member.gender);
		item.put("viewed", viewed ? 1 : 0);
		item.put("nickName", member.nickName);
		item.put("memberName", member.extra.optString("memberName", ""));
		item.put("companyName", member.companyName == null ? "" : member.companyName);
		item.put("height", ProfileEndpoints.entered(all, member, "height", false));
		item.put("occupation", ProfileEndpoints.entered(all, member, "occupation", true));
		item.put("monologue", member.extra.optString("monologue", ""));
		if (member.extra.has("age")) {
			item.put("age", member.extra.optInt("age"));
		}
		JSONObject avatar = new JSONObject();
		avatar.put("fullAvatar", member.extra.optString("avatar", ""));
		item.put("avatarInfo", avatar);
		return item;
	}

	/** A question both answered, as QuestionDetail reads it (choices keyed by their id). */
	private static JSONObject fateQuestion(JSONObject question, String myAnswer, String objAnswer) throws JSONException {
		JSONObject detail = new JSONObject();
		detail.put("questionId", question.getInt("id"));
		detail.put("questionContent", question.optString("content").split("#")[0]);
		JSONObject choices = new JSONObject();
		JSONArray options = question.getJSONArray("options");
		for (int i = 0; i < options.length(); i++) {
			JSONObject option = options.getJSONObject(i);
			JSONObject choice = new JSONObject();
			choice.put("choiceId", option.getInt("id"));
			choice.put("questionId", question.getInt("id"));
			choice.put("choiceContent", option.optString("options"));
			choice.put("choiceOrder", option.optInt("orders"));
			choices.put(String.valueOf(option.getInt("id")), choice);
			String order = String.valueOf(option.optInt("orders"));
			if (order.equals(myAnswer)) {
				detail.put("myAnswerId", option.getInt("id"));
			}
			if (order.equals(objAnswer)) {
				detail.put("objAnswerId", option.getInt("id"));
			}
		}
		detail.put("choiceMap", choices);
		return detail;
	}

	/** My value of a condition question ("low,high"): the one I set, else the question's default. */
	private static String condition(Member me, JSONObject data, JSONObject question) throws JSONException {
		JSONObject conditions = me.extra.optJSONObject("mateConditions");
		String id = String.valueOf(question.getInt("id"));
		return conditions != null && conditions.has(id) ? conditions.getString(id)
				: question.getString("defaultValue");
	}

	private static JSONObject mateQuestion(JSONObject data, int id) throws JSONException {
		JSONArray questions = data.getJSONArray("mateQuestions");
		for (int i = 0; i < questions.length(); i++) {
			if (questions.getJSONObject(i).getInt("id") == id) {
				return questions.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * The question with this id anywhere in the server's data (any object with that "id" and an
	 * "mshowType"), so one path serves the match conditions and the profile's questions alike.
	 */
	static JSONObject findQuestion(Object node, int id) throws JSONException {
		if (node instanceof JSONObject) {
			JSONObject object = (JSONObject) node;
			if (object.has("mshowType") && object.optInt("id", -1) == id) {
				return object;
			}
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				JSONObject found = findQuestion(object.get(keys.next()), id);
				if (found != null) {
					return found;
				}
			}
		} else if (node instanceof JSONArray) {
			JSONArray array = (JSONArray) node;
			for (int i = 0; i < array.length(); i++) {
				JSONObject found = findQuestion(array.get(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** "low,high" as two numbers, or null when it is not that. */
	private static int[] range(String value) {
		String[] parts = value == null ? new String[0] : value.split(",");
		if (parts.length != 2) {
			return null;
		}
		try {
			return new int[] {Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The member that objMemberId names (error 1001 if none). */
	static Member other(Store store, Request request) throws ApiException {
		Member obj = store.member(request.intParam("objMemberId", -1));
		if (obj == null) {
			throw new ApiException(ApiException.BAD_PARAM);
		}
		return obj;
	}

	private static JSONObject object(Member member, String key) throws JSONException {
		if (member.extra.optJSONObject(key) == null) {
			member.extra.put(key, new JSONObject());
		}
		return member.extra.getJSONObject(key);
	}

	static boolean contains(Member member, String key, int memberId) {
		JSONArray ids = member.extra.optJSONArray(key);
		for (int i = 0; ids != null && i < ids.length(); i++) {
			if (ids.optInt(i) == memberId) {
				return true;
			}
		}
		return false;
	}

	private static void add(Member member, String key, int memberId) throws JSONException {
		if (!contains(member, key, memberId)) {
			if (member.extra.optJSONArray(key) == null) {
				member.extra.put(key, new JSONArray());
			}
			member.extra.getJSONArray(key).put(memberId);
		}
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}
}
