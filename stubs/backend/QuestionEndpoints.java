/*
 * Backend server stand-in (see BackendServer): the endpoints of the profile wizard after register
 * and login: the question tree of a wizard step, the answers (which move the
 * member's next step on), the portrait and the identity photo (stored and served back), the
 * identity photo's state; and the member's details as UserInfo reads them (userDetail, the base of
 * ProfileEndpoints' member/getUserDetailNewEE.do). The steps, their questions and the order of
 * the steps come from data.json under "wizard". What a member stores here is kept in
 * Member.extra: "answers" {questionId: answer}, "age", "monologue", "mateConditions"
 * {questionId: "low,high"} (from the questions the data marks with a field), "avatarInfos"
 * (the portraits as UserPhoto reads them), "avatar" (the first one's address) and "identPhoto"
 * {avatarJobPath, jstate}.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QuestionEndpoints {
	/** the step after the wizard: the main screen */
	static final int STEP_DONE = -10;
	static final int STEP_PORTRAIT = -8;
	static final int STEP_IDENT_PHOTO = -9;
	private static final String PHOTO_PATH = "photo/showPhotoEE.do";

	static void register(final BackendServer server) {
		final Store store = server.store;
		final JSONObject data = server.data.optJSONObject("wizard");
		/** the uploaded pictures by name, served back at PHOTO_PATH?name= */
		final Map<String, byte[]> photos = new ConcurrentHashMap<String, byte[]>();

		// 问题树: the questions of a wizard step with the member's answers so far, or (questionId
		// and questionValue) the questions that an answer to a related question brings
		server.register("question/getQuestionUniteTreeByStepNewEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member member = request.requireMember();
				JSONObject tree = new JSONObject();
				JSONArray questions;
				synchronized (store) {
					if (request.param("questionId") != null) {
						JSONObject related = data.has("related") ? data.getJSONObject("related").optJSONObject(request.require("questionId")) : null;
						questions = related == null ? null : related.optJSONArray(String.valueOf(request.param("questionValue")));
						tree.put("prompt", "");
						tree.put("isOneBack", 0);
						tree.put("secrect", "");
					} else {
						JSONObject step = data.getJSONObject("steps").optJSONObject(String.valueOf(request.intParam("gotoStep", member.gotoStep)));
						if (step == null) {
							throw new ApiException(ApiException.BAD_PARAM);
						}
						questions = step.getJSONArray("questions");
						tree.put("prompt", step.optString("prompt"));
						tree.put("isOneBack", step.optInt("isOneBack"));
						tree.put("secrect", step.optString("secrect"));
					}
					// 1: the answers are the register wizard's, so posting them moves the step on
					tree.put("isCmpReg", 1);
					JSONArray list = new JSONArray();
					JSONObject answers = member.extra.optJSONObject("answers");
					for (int i = 0; questions != null && i < questions.length(); i++) {
						JSONObject question = new JSONObject(questions.getJSONObject(i).toString());
						question.put("ordersed", answers == null ? "" : answers.optString(String.valueOf(question.getInt("id")), ""));
						list.put(question);
					}
					tree.put("questions", list);
				}
				return tree;
			}
		});

		// 提交答案: kept per question; a register step's answers (isCmpReg 1) move the member's
		// step on once (a repeated post answers that step's guide word again)
		server.register("question/setRegQuestionEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member member = request.requireMember();
				JSONObject ask = ProfileEndpoints.askJson(request);
				JSONObject answer = new JSONObject();
				synchronized (store) {
					JSONObject answers = member.extra.optJSONObject("answers");
					if (answers == null) {
						answers = new JSONObject();
						member.extra.put("answers", answers);
					}
					Iterator<String> ids = ask.keys();
					while (ids.hasNext()) {
						String id = ids.next();
						String value = ask.optString(id);
						answers.put(id, value);
						// the question in the wizard's steps or related questions
						JSONObject question = MatchEndpoints.findQuestion(data, Integer.parseInt(id));
						if (question != null && question.has("field")) {
							keep(member, question, id, value);
						}
					}
					if ("1".equals(request.param("isCmpReg"))) {
						String stepId = stepOf(data, ask, member.gotoStep);
						JSONObject step = data.getJSONObject("steps").optJSONObject(stepId);
						if (step != null) {
							answer.put("moduleGuideWord", step.optString("guideWord"));
							answer.put("talrerenPrize", 0);
							if (stepId.equals(String.valueOf(member.gotoStep))) {
								member.gotoStep = nextStep(data, member);
							}
						}
					}
					answer.put("gotoStep", member.gotoStep);
				}
				return answer;
			}
		});

		// 上传头像: the portrait joins the member's photos (the first is the avatar); at the
		// portrait step the member moves on
		server.register("photo/uploadMemberAvatarNewLOLEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member member = request.requireMember();
				byte[] photo = photo(request);
				JSONObject answer = new JSONObject();
				synchronized (store) {
					JSONArray avatars = member.extra.optJSONArray("avatarInfos");
					if (avatars == null) {
						avatars = new JSONArray();
						member.extra.put("avatarInfos", avatars);
					}
					// numbered on from the last one given, so a name stays unique after a removal
					int number = member.extra.optInt("photoNumber") + 1;
					member.extra.put("photoNumber", number);
					String name = member.memberId + "_" + number + ".jpg";
					photos.put(name, photo);
					JSONObject avatar = new JSONObject();
					avatar.put("avatar", name);
					avatar.put("fullAvatar", request.baseUrl + PHOTO_PATH + "?name=" + name);
					avatar.put("type", avatars.length() == 0 ? 1 : 2);
					avatar.put("verifiedFlag", 0);
					avatar.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
					avatar.put("status", 1);
					avatars.put(avatar);
					if (!member.extra.has("avatar")) {
						member.extra.put("avatar", avatar.getString("fullAvatar"));
					}
					if (member.gotoStep == STEP_PORTRAIT) {
						member.gotoStep = nextStep(data, member);
					}
					answer.put("gotoStep", member.gotoStep);
					answer.put("avatarInfos", avatars);
				}
				return answer;
			}
		});

		// 上传证件照: kept to be checked (jstate 0); at the identity step the member moves on
		server.register("photo/uploadIdentPhotoEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member member = request.requireMember();
				byte[] photo = photo(request);
				JSONObject answer = new JSONObject();
				synchronized (store) {
					String name = member.memberId + "_ident.jpg";
					photos.put(name, photo);
					JSONObject ident = new JSONObject();
					ident.put("avatarJobPath", request.baseUrl + PHOTO_PATH + "?name=" + name);
					ident.put("jstate", 0);
					member.extra.put("identPhoto", ident);
					if (member.gotoStep == STEP_IDENT_PHOTO) {
						member.gotoStep = nextStep(data, member);
					}
					answer.put("gotoStep", member.gotoStep);
				}
				return answer;
			}
		});

		// 证件照状态: the stored photo's address and state, or none yet
		server.register("photo/getCreditEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member member = request.requireMember();
				synchronized (store) {
					JSONObject ident = member.extra.optJSONObject("identPhoto");
					if (ident == null) {
						ident = new JSONObject();
						ident.put("avatarJobPath", "");
						ident.put("jstate", 0);
					}
					return new JSONObject(ident.toString());
				}
			}
		});

		// the pictures uploaded above
		server.register(PHOTO_PATH, new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException {
				byte[] photo = photos.get(request.require("name"));
				if (photo == null) {
					throw new ApiException(ApiException.FAILED);
				}
				return Reply.raw(photo, "image/jpeg");
			}
		});
	}

	/** The uploaded file "photo" (error 1001 without one). */
	private static byte[] photo(Request request) throws ApiException {
		byte[] photo = request.files.get("photo");
		if (photo == null || photo.length == 0) {
			throw new ApiException(ApiException.BAD_PARAM);
		}
		return photo;
	}

	/**
	 * The step after the member's in the order of the member's kind (company or personal
	 * registration); the identity step is passed over once an identity photo is stored.
	 */
	static int nextStep(JSONObject data, Member member) throws JSONException {
		JSONArray order = data.getJSONObject("order").getJSONArray(
				member.isCmpReg == AccountEndpoints.COMPANY_REGISTER ? "company" : "personal");
		int next = STEP_DONE;
		for (int i = 0; i < order.length() - 1; i++) {
			if (order.getInt(i) == member.gotoStep) {
				next = order.getInt(i + 1);
				if (next == STEP_IDENT_PHOTO && member.extra.has("identPhoto") && i + 2 < order.length()) {
					next = order.getInt(i + 2);
				}
				break;
			}
		}
		return next;
	}

	/** The wizard step whose questions the answers are, else the member's step. */
	private static String stepOf(JSONObject data, JSONObject ask, int gotoStep) throws JSONException {
		JSONObject steps = data.getJSONObject("steps");
		Iterator<String> ids = steps.keys();
		while (ids.hasNext()) {
			String id = ids.next();
			Iterator<String> answered = ask.keys();
			while (answered.hasNext()) {
				if (MatchEndpoints.findQuestion(steps.get(id), Integer.parseInt(answered.next())) != null) {
					return id;
				}
			}
		}
		return String.valueOf(gotoStep);
	}

	/** What an answer to a question with a field tells about the member. */
	private static void keep(Member member, JSONObject question, String id, String value) throws JSONException {
		String field = question.getString("field");
		if ("nickName".equals(field)) {
			member.nickName = value.trim();
		} else if ("gender".equals(field)) {
			member.gender = question.getJSONObject("genders").optInt(value, member.gender);
		} else if ("age".equals(field)) {
			int age = age(value);
			if (age >= 0) {
				member.extra.put("age", age);
			}
		} else if ("mateConditions".equals(field)) {
			JSONObject conditions = member.extra.optJSONObject("mateConditions");
			if (conditions == null) {
				conditions = new JSONObject();
				member.extra.put("mateConditions", conditions);
			}
			conditions.put(id, value);
		} else {
			member.extra.put(field, value);
		}
	}

	/** Full years since a yyyyMMdd birthday, -1 when it is not one. */
	static int age(String birthday) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			format.setLenient(false);
			Calendar born = Calendar.getInstance();
			born.setTime(format.parse(birthday));
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
			if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
					|| (now.get(Calendar.MONTH) == born.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
				age--;
			}
			return age;
		} catch (ParseException e) {
			return -1;
		}
	}

	/** The member as UserInfo reads it: memberInfo, serviceInfo and the photos. */
	static JSONObject userDetail(Member member) throws JSONException {
		JSONObject memberInfo = new JSONObject();
		memberInfo.put("memberId", String.valueOf(member.memberId));
		memberInfo.put("nickName", member.nickName);
		memberInfo.put("age", member.extra.optInt("age", 0));
		memberInfo.put("gender", member.gender);
		memberInfo.put("genderContent", member.gender == 1 ? "男" : member.gender == 0 ? "女" : "");
		memberInfo.put("companyName", member.companyName == null ? "" : member.companyName);
		if (member.extra.has("monologue")) {
			JSONObject monologue = new JSONObject();
			monologue.put("questionId", 63);
			monologue.put("options", member.extra.getString("monologue"));
			memberInfo.put("monologue", monologue);
		}
		JSONObject detail = new JSONObject();
		detail.put("memberInfo", memberInfo);
		detail.put("serviceInfo", SettingEndpoints.serviceInfo(member));
		JSONArray avatars = member.extra.optJSONArray("avatarInfos");
		detail.put("avatarInfos", avatars == null ? new JSONArray() : avatars);
		return detail;
	}
}
