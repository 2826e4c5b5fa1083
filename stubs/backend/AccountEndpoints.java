/*
 * Backend server stand-in (see BackendServer): the account endpoints of register (job J3) and
 * login (J5): check the phone (and company code), send and check the SMS verification code
 * (printed on the console), register, log in. Register and login answer the account as
 * ee/entity/Account reads it and open a session whose cookie the app sends from then on.
 */
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Base64;
import java.util.regex.Pattern;

public class AccountEndpoints {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9][0-9]{9}$");
	/** isCmpReg as the app sends it: 0 from the company link (with a company code), 1 otherwise */
	static final int COMPANY_REGISTER = 0;

	static void register(final BackendServer server) {
		final Store store = server.store;

		// 注册第1步: phone free and well formed; a company registration names a known company code
		server.register("account/registCheckEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				String phone = mobile(request, "phoneNumber");
				int isCmpReg = request.intParam("isCmpReg", 1);
				String companyName = "";
				if (isCmpReg == COMPANY_REGISTER) {
					companyName = server.data.getJSONObject("companies").optString(request.require("verifyCode").toUpperCase(), "");
					if (companyName.length() == 0) {
						throw new ApiException(ApiException.UNKNOWN_COMPANY);
					}
				}
				if (store.memberByPhone(phone) != null) {
					throw new ApiException(ApiException.PHONE_TAKEN);
				}
				Store.VerifyCode code = store.sendCode(phone, 1);
				JSONObject answer = new JSONObject();
				answer.put("randomInt", code.randomInt);
				answer.put("conpanyName", companyName);
				return answer;
			}
		});

		// 获取验证码: 11 (new password) needs a member with the phone, the others a free phone
		server.register("account/getUserVerifyCodeEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				String phone = mobile(request, "username");
				int verifyType = request.intParam("verifyType", 1);
				boolean known = store.memberByPhone(phone) != null;
				if (verifyType == 11 && !known) {
					throw new ApiException(ApiException.PHONE_UNKNOWN);
				}
				if (verifyType != 11 && known) {
					throw new ApiException(ApiException.PHONE_TAKEN);
				}
				JSONObject answer = new JSONObject();
				answer.put("randomInt", store.sendCode(phone, verifyType).randomInt);
				return answer;
			}
		});

		// 校验验证码
		server.register("account/checkVerifyCodeEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException {
				store.checkCode(mobile(request, "phoneNumber"), request.require("verifyCode"),
						request.intParam("randomInt", 0));
				return null;
			}
		});

		// 注册第3步: needs the phone's code checked before; logs the new member in
		server.register("account/registUniteNewEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				String phone = mobile(request, "phoneNumber");
				String password = request.require("password");
				store.requireVerified(phone);
				Member member = store.register(phone, password);
				member.isCmpReg = request.intParam("isCmpReg", 1);
				member.companyName = request.param("companyName") == null ? "" : request.param("companyName");
				return accountJson(server, member, store.openSession(member));
			}
		});

		// 登录
		server.register("account/loginUniteNewEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException, JSONException {
				Member member = store.login(request.require("username"), request.require("password"));
				return accountJson(server, member, store.openSession(member));
			}
		});
	}

	private static String mobile(Request request, String name) throws ApiException {
		String phone = request.require(name);
		if (!MOBILE.matcher(phone).matches()) {
			throw new ApiException(ApiException.BAD_PARAM);
		}
		return phone;
	}

	/**
	 * The account as the login answer carries it (keys of ee/entity/Account); the chat server's
	 * host and port go Base64-encoded UTF-32, as Account decodes them; ofUserIsExist: the member has a chat
	 * account there (ChatEndpoints).
	 */
	public static JSONObject accountJson(BackendServer server, Member member, String session) throws JSONException {
		JSONObject chat = server.data.getJSONObject("chat");
		JSONObject account = new JSONObject();
		account.put("memberId", String.valueOf(member.memberId));
		account.put("cookieName", Store.COOKIE_NAME);
		account.put("cookieValue", session);
		account.put("loginType", member.loginType);
		account.put("infoCompleteStep", member.gotoStep == -10 ? 1 : 0);
		account.put("gotoStep", member.gotoStep);
		account.put("gender", member.gender);
		account.put("companyName", member.companyName == null ? "" : member.companyName);
		account.put("isCmpReg", member.isCmpReg);
		account.put("openfireIP", utf32Base64(chat.getString("host")));
		account.put("openfirePort", utf32Base64(chat.getString("port")));
		account.put("ofUserIsExist", ChatEndpoints.chatAccount(server, member) ? 1 : 0);
		JSONObject memberInfo = new JSONObject();
		memberInfo.put("memberId", String.valueOf(member.memberId));
		memberInfo.put("nickName", member.nickName);
		memberInfo.put("gender", member.gender);
		memberInfo.put("companyName", member.companyName == null ? "" : member.companyName);
		JSONObject userInfo = new JSONObject();
		userInfo.put("memberInfo", memberInfo);
		account.put("userInfo", userInfo);
		return account;
	}

	static String utf32Base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(Charset.forName("UTF-32")));
	}
}
