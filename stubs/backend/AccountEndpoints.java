/*
 * Backend server stand-in (see BackendServer): the account endpoints of register, join-in,
 * login and password reset: check the phone (and company code), send and check the
 * SMS verification code (printed on the console), register, register a non-colleague, log in, set
 * a new password. Register and login answer the account as ee/entity/Account reads it and open a
 * session whose cookie the app sends from then on.
 */
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.regex.Pattern;

public class AccountEndpoints {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9][0-9]{9}$");
	private static final SecureRandom RANDOM = new SecureRandom();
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

		// 校验验证码: the code sent to the phone, with its randomInt unless the app has none (-1: the
		// code that a "verify phone" login sent)
		server.register("account/checkVerifyCodeEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException {
				int randomInt = request.intParam("randomInt", -1);
				store.checkCode(mobile(request, "phoneNumber"), request.require("verifyCode"), randomInt == -1 ? 0 : randomInt);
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
				if (member.loginType == 1) {
					// the app goes on to the verify screen, which waits for this code
					store.sendCode(member.phone, 11);
				}
				return accountJson(server, member, store.openSession(member));
			}
		});

		// 注册非同事帐号: someone asks to join; the member gets a first password by "SMS" and
		// verifies the phone and sets an own password at the first login (loginType 1)
		server.register("account/registNonMainUserEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException {
				String phone = mobile(request, "nonMainUserNo");
				String name = request.require("nonMainUserName");
				String companyName = request.require("nonMainCompanyName");
				int gender = request.intParam("nonMainGender", 0);
				String password = String.format("%06d", RANDOM.nextInt(1000000));
				Member member = store.register(phone, password);
				member.loginType = 1;
				member.nickName = name;
				member.companyName = companyName;
				member.gender = gender;
				System.out.println("[backend SMS] to " + phone + ": first password " + password);
				return null;
			}
		});

		// 找回密码: a new password for the member whose phone code has been checked
		server.register("account/updatePassWordEE.do", new Endpoint() {
			@Override
			public Object handle(Request request) throws ApiException {
				String phone = mobile(request, "username");
				String password = request.require("password");
				Member member = store.memberByPhone(phone);
				if (member == null) {
					throw new ApiException(ApiException.PHONE_UNKNOWN);
				}
				store.requireVerified(phone);
				member.password = password;
				member.loginType = 0;
				return null;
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
