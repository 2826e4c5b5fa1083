/*
 * Backend server stand-in (see BackendServer): the endpoints of the member's own profile,
 * photos and viewpoints. The member's details as QuestionEndpoints answers them
 * are extended with the profile fields (memberInfo's answers, questionInfo, tofuInfo); the
 * profile's questions, its "tofu" questions and the viewpoint questions come from data.json under
 * "profile". What a member stores here is kept in Member.extra: "tofuAnswers" {questionId:
 * answer}, "profileBase" (the once-editable answers as they stood when the wizard was done),
 * "viewpoints" {questionId: choiceId}, "lookQuestions" (the five picked), "evaluations"
 * {questionId: evaluationId}; the photos are QuestionEndpoints' "avatarInfos" (the avatar first,
 * type 1) and "avatar" (its address). A new photo waits for the moderators' check (verifiedFlag
 * 0); checkPhotos is that check, which the real server's staff do out of band.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class ProfileEndpoints {

	static void register(final BackendServer server) {
		final Store store = server.store;
		final JSONObject data = server.data.optJSONObject("profile");

		// 会员资料: QuestionEndpoints' answer with the profile fields added
		server.register("member/getUserDetailNewEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member me = request.requireMember();
				Member member = me;
				if (request.param("objMemberId") != null && request.param("objMemberId").length() > 0) {
					member = store.member(request.intParam("objMemberId", me.memberId));
					if (member == null) {
						throw new ApiException(ApiException.BAD_PARAM);
					}
				}
				synchronized (store) {
					JSONObject detail = QuestionEndpoints.userDetail(member);
					addProfile(server.data, member, detail);
					return detail;
				}
			}
		});

		// 豆腐块问题: a profile question of the list with the member's answer
		server.register("member/getTofuQuestionOptionEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member me = request.requireMember();
				JSONObject question = tofuQuestion(data, request.intParam("questionId", 0));
				synchronized (store) {
					question = new JSONObject(question.toString());
					JSONObject answers = me.extra.optJSONObject("tofuAnswers");
					question.put("ordersed", answers == null ? "" : answers.optString(String.valueOf(question.getInt("id")), ""));
				}
				JSONObject answer = new JSONObject();
				answer.put("questions", question);
				return answer;
			}
		});

		// 豆腐块答案: askJson {"questionId":"answer"}; a choice must be one of the question's
		server.register("member/setTofuQuestionAnswerEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member me = request.requireMember();
				JSONObject ask = askJson(request);
				synchronized (store) {
					JSONObject answers = child(me.extra, "tofuAnswers");
					Iterator<String> ids = ask.keys();
					while (ids.hasNext()) {
						String id = ids.next();
						String value = ask.getString(id).trim();
						JSONObject question = tofuQuestion(data, parseId(id));
						if (value.length() == 0 || (question.has("options") && optionText(question, value) == null)) {
							throw new ApiException(ApiException.BAD_PARAM);
						}
						answers.put(id, value);
					}
				}
				return null;
			}
		});

		// 照片列表
		server.register("photo/getMemberAvatarListEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member me = request.requireMember();
				synchronized (store) {
					JSONObject answer = new JSONObject();
					answer.put("avatarInfos", new JSONArray(child(me.extra, "avatarInfos", new JSONArray()).toString()));
					return answer;
				}
			}
		});

		// 删除照片 (fileName): the avatar's place goes to the next photo
		server.register("photo/removeMemberPhotoEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member me = request.requireMember();
				synchronized (store) {
					JSONArray photos = child(me.extra, "avatarInfos", new JSONArray());
					int index = photoIndex(photos, request.require("fileName"));
					boolean wasAvatar = photos.getJSONObject(index).optInt("type") == 1;
					photos.remove(index);
					if (wasAvatar && photos.length() > 0) {
						photos.getJSONObject(0).put("type", 1);
					}
					setAvatar(me, photos);
				}
				return null;
			}
		});

		// 设为头像 (fileName): the photo becomes type 1 and first, the old avatar a life photo
		server.register("photo/setMemberAvatarEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member me = request.requireMember();
				synchronized (store) {
					JSONArray photos = child(me.extra, "avatarInfos", new JSONArray());
					int index = photoIndex(photos, request.require("fileName"));
					JSONObject avatar = photos.getJSONObject(index);
					JSONArray ordered = new JSONArray();
					avatar.put("type", 1);
					ordered.put(avatar);
					for (int i = 0; i < photos.length(); i++) {
						if (i != index) {
							JSONObject photo = photos.getJSONObject(i);
							if (photo.optInt("type") == 1) {
								photo.put("type", 2);
							}
							ordered.put(photo);
						}
					}
					me.extra.put("avatarInfos", ordered);
					setAvatar(me, ordered);
				}
				return null;
			}
		});

		// 我的观点: the viewpoint questions with my answers
		server.register("question/getLookQuestionsEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member me = request.requireMember();
				JSONArray list = new JSONArray();
				synchronized (store) {
					JSONObject mine = child(me.extra, "viewpoints");
					JSONArray viewpoints = data.getJSONArray("viewpoints");
					for (int i = 0; i < viewpoints.length(); i++) {
						JSONObject question = new JSONObject(viewpoints.getJSONObject(i).toString());
						question.put("myAnswerId", mine.optInt(String.valueOf(question.getInt("questionId")), 0));
						list.put(question);
					}
				}
				JSONObject answer = new JSONObject();
				answer.put("questionList", list);
				return answer;
			}
		});

		// 选定想看的5题: "questionId-choiceId,..."; the answers are kept too
		server.register("question/setLookQueAnsUniteEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member me = request.requireMember();
				String[] pairs = request.require("lookQuestionIdAnswerIdStr").split(",");
				if (pairs.length != 5) {
					throw new ApiException(ApiException.BAD_PARAM);
				}
				JSONArray picked = new JSONArray();
				synchronized (store) {
					JSONObject mine = child(me.extra, "viewpoints");
					for (String pair : pairs) {
						String[] parts = pair.split("-");
						if (parts.length != 2) {
							throw new ApiException(ApiException.BAD_PARAM);
						}
						int questionId = parseId(parts[0]);
						int choiceId = parseId(parts[1]);
						checkChoice(data, questionId, choiceId);
						mine.put(String.valueOf(questionId), choiceId);
						picked.put(questionId);
					}
					me.extra.put("lookQuestions", picked);
					JSONObject answer = new JSONObject();
					answer.put("gotoStep", me.gotoStep);
					return answer;
				}
			}
		});

		// 观点答案: set (not yet answered) and update (answered) of one viewpoint
		server.register("question/setRegisterQuestionAnswerTransferEE.do", viewpointAnswer(store, data, false));
		server.register("question/updateRegisterQuestionAnswerTransferEE.do", viewpointAnswer(store, data, true));

		// 回答观点并看TA的回答: my answer kept, the question with both answers back
		server.register("question/addViewAnswerGetAllAnsTransferEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member me = request.requireMember();
				Member other = store.member(request.intParam("objMemberId", me.memberId));
				int questionId = request.intParam("questionId", 0);
				int choiceId = request.intParam("answerId", 0);
				JSONObject question = checkChoice(data, questionId, choiceId);
				if (other == null) {
					throw new ApiException(ApiException.BAD_PARAM);
				}
				JSONObject all = new JSONObject(question.toString());
				synchronized (store) {
					child(me.extra, "viewpoints").put(String.valueOf(questionId), choiceId);
					all.put("myAnswerId", choiceId);
					all.put("objAnswerId", child(other.extra, "viewpoints").optInt(String.valueOf(questionId), 0));
				}
				JSONObject answer = new JSONObject();
				answer.put("allAnswer", all);
				return answer;
			}
		});

		// 自评 (questionId, evaluationId)
		server.register("member/updateEvaluationEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member me = request.requireMember();
				int questionId = request.intParam("questionId", 0);
				int evaluationId = request.intParam("evaluationId", 0);
				checkChoice(data, questionId, evaluationId);
				synchronized (store) {
					child(me.extra, "evaluations").put(String.valueOf(questionId), evaluationId);
				}
				return null;
			}
		});
	}

	/** The moderators' check: the member's photos waiting for it pass (verifiedFlag 1). */
	public static void checkPhotos(BackendServer server, Member member) throws JSONException {
		synchronized (server.store) {
			JSONArray photos = child(member.extra, "avatarInfos", new JSONArray());
			for (int i = 0; i < photos.length(); i++) {
				photos.getJSONObject(i).put("verifiedFlag", 1);
			}
		}
	}

	private static Endpoint viewpointAnswer(final Store store, final JSONObject data, final boolean update) {
		return new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member me = request.requireMember();
				int questionId = request.intParam("questionId", 0);
				int choiceId = request.intParam("answerId", 0);
				checkChoice(data, questionId, choiceId);
				synchronized (store) {
					JSONObject mine = child(me.extra, "viewpoints");
					if (mine.has(String.valueOf(questionId)) != update) {
						throw new ApiException(ApiException.BAD_PARAM);
					}
					mine.put(String.valueOf(questionId), choiceId);
				}
				return null;
			}
		};
	}

	/** memberInfo's profile fields, questionInfo and tofuInfo, from the member's answers. */
	static void addProfile(JSONObject all, Member member, JSONObject detail) throws JSONException {
		JSONObject data = all.getJSONObject("profile");
		JSONObject answers = child(member.extra, "answers");
		JSONObject fields = data.getJSONObject("memberFields");
		JSONArray onceEditable = data.getJSONArray("onceEditable");
		// the once-editable answers as they stood when the wizard was done: a later change is the edit
		JSONObject base = member.extra.optJSONObject("profileBase");
		if (base == null && member.gotoStep == QuestionEndpoints.STEP_DONE) {
			base = new JSONObject();
			for (int i = 0; i < onceEditable.length(); i++) {
				String id = String.valueOf(fields.getJSONObject(onceEditable.getString(i)).getInt("id"));
				base.put(id, answers.optString(id, ""));
			}
			member.extra.put("profileBase", base);
		}
		JSONObject memberInfo = detail.getJSONObject("memberInfo");
		JSONObject questionInfo = new JSONObject();
		Iterator<String> keys = fields.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			JSONObject field = fields.getJSONObject(key);
			String id = String.valueOf(field.getInt("id"));
			String value = answers.optString(id, "");
			if ("monologue".equals(key) && value.length() == 0) {
				value = member.extra.optString("monologue", "");
			}
			JSONObject choice = new JSONObject();
			choice.put("questionId", field.getInt("id"));
			choice.put("orders", number(value));
			choice.put("options", answerText(all, MatchEndpoints.findQuestion(all, field.getInt("id")), value));
			memberInfo.put(key, choice);
			if (field.has("questionsStep")) {
				JSONObject info = new JSONObject();
				info.put("questionId", field.getInt("id"));
				info.put("questionsStep", field.getInt("questionsStep"));
				boolean once = false;
				for (int i = 0; i < onceEditable.length(); i++) {
					once |= key.equals(onceEditable.getString(i));
				}
				info.put("isModified", once && base != null && !base.optString(id, "").equals(value) ? 1 : 0);
				questionInfo.put(key, info);
			}
		}
		detail.put("questionInfo", questionInfo);
		JSONObject tofuAnswers = child(member.extra, "tofuAnswers");
		JSONArray tofu = data.getJSONArray("tofu");
		JSONArray tofuInfo = new JSONArray();
		for (int i = 0; i < tofu.length(); i++) {
			JSONObject question = tofu.getJSONObject(i);
			String value = tofuAnswers.optString(String.valueOf(question.getInt("id")), "");
			JSONObject item = new JSONObject();
			item.put("questionId", question.getInt("id"));
			item.put("name", question.getString("name"));
			item.put("questionType", question.getInt("questionType"));
			item.put("memberDetail", question.getInt("memberDetail"));
			item.put("houseAndCar", question.optInt("houseAndCar", 0));
			item.put("hasAnswer", value.length() > 0 ? 1 : 0);
			item.put("orders", value);
			item.put("options", answerText(all, question, value));
			tofuInfo.put(item);
		}
		detail.put("tofuInfo", tofuInfo);
	}

	/**
	 * What the member entered for the profile field named key (of "memberFields"), "" if nothing:
	 * the answer as kept, or (asText) as the profile shows it.
	 */
	static String entered(JSONObject all, Member member, String key, boolean asText) throws JSONException {
		int id = all.getJSONObject("profile").getJSONObject("memberFields").getJSONObject(key).getInt("id");
		JSONObject answers = member.extra.optJSONObject("answers");
		String value = answers == null ? "" : answers.optString(String.valueOf(id), "");
		return asText ? answerText(all, MatchEndpoints.findQuestion(all, id), value) : value;
	}

	/**
	 * What an answer reads as: the option's text for a choice ("保密" for a kept-secret one, given
	 * negative), the city for a work place, the value with its unit for a number, else the text.
	 */
	private static String answerText(JSONObject all, JSONObject question, String value) throws JSONException {
		if (value.length() == 0 || question == null) {
			return value;
		}
		if (value.startsWith("-") && number(value) < 0) {
			return "保密";
		}
		if (question.has("options")) {
			String text = optionText(question, value);
			return text == null ? "" : text;
		}
		String[] content = question.optString("content").split("#");
		if (content.length > 1 && content[1].startsWith("cityMap")) {
			JSONObject cities = all.getJSONObject("dictionary").getJSONObject("cityMap");
			Iterator<String> provinces = cities.keys();
			while (provinces.hasNext()) {
				String city = cities.getJSONObject(provinces.next()).optString(value, null);
				if (city != null) {
					return city;
				}
			}
			return "";
		}
		if (question.optInt("mshowType") == 7 && content.length > 1) {
			String[] range = content[1].split("@");
			return value + (range.length > 3 ? range[3] : "");
		}
		return value;
	}

	/** The text of the option whose orders the answer names, or null. */
	private static String optionText(JSONObject question, String value) throws JSONException {
		JSONArray options = question.getJSONArray("options");
		for (int i = 0; i < options.length(); i++) {
			if (String.valueOf(options.getJSONObject(i).getInt("orders")).equals(value)) {
				return options.getJSONObject(i).getString("options");
			}
		}
		return null;
	}

	private static JSONObject tofuQuestion(JSONObject data, int id) throws ApiException, JSONException {
		JSONArray tofu = data.getJSONArray("tofu");
		for (int i = 0; i < tofu.length(); i++) {
			if (tofu.getJSONObject(i).getInt("id") == id) {
				return tofu.getJSONObject(i);
			}
		}
		throw new ApiException(ApiException.BAD_PARAM);
	}

	/** The viewpoint question, when the choice is one of its (else error 1001). */
	private static JSONObject checkChoice(JSONObject data, int questionId, int choiceId) throws ApiException, JSONException {
		JSONArray viewpoints = data.getJSONArray("viewpoints");
		for (int i = 0; i < viewpoints.length(); i++) {
			JSONObject question = viewpoints.getJSONObject(i);
			if (question.getInt("questionId") == questionId) {
				if (question.getJSONObject("choiceMap").has(String.valueOf(choiceId))) {
					return question;
				}
				break;
			}
		}
		throw new ApiException(ApiException.BAD_PARAM);
	}

	private static int photoIndex(JSONArray photos, String name) throws ApiException, JSONException {
		for (int i = 0; i < photos.length(); i++) {
			if (photos.getJSONObject(i).getString("avatar").equals(name)) {
				return i;
			}
		}
		throw new ApiException(ApiException.BAD_PARAM);
	}

	/** "avatar": the address of the type-1 photo, gone with the last photo. */
	private static void setAvatar(Member member, JSONArray photos) throws JSONException {
		member.extra.remove("avatar");
		for (int i = 0; i < photos.length(); i++) {
			if (photos.getJSONObject(i).optInt("type") == 1) {
				member.extra.put("avatar", photos.getJSONObject(i).getString("fullAvatar"));
			}
		}
	}

	/** The posted answers, askJson {"questionId":"answer"} (error 1001 when it is not JSON). */
	static JSONObject askJson(Request request) throws ApiException {
		try {
			return new JSONObject(request.require("askJson"));
		} catch (JSONException e) {
			throw new ApiException(ApiException.BAD_PARAM);
		}
	}

	private static int parseId(String text) throws ApiException {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			throw new ApiException(ApiException.BAD_PARAM);
		}
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JSONObject child(JSONObject parent, String key) throws JSONException {
		JSONObject value = parent.optJSONObject(key);
		if (value == null) {
			value = new JSONObject();
			parent.put(key, value);
		}
		return value;
	}

	private static JSONArray child(JSONObject parent, String key, JSONArray empty) throws JSONException {
		JSONArray value = parent.optJSONArray(key);
		if (value == null) {
			value = empty;
			parent.put(key, value);
		}
		return value;
	}
}
