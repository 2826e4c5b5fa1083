/*
 * Backend server stand-in (see BackendServer): the server's state in memory: members, login
 * sessions (cookie value -> member), verification codes sent by "SMS" (printed on the console),
 * the device records the app reports and the chat messages the chat server archives here.
 */
package backend;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
	public static final String COOKIE_NAME = "talreren_session";
	private static final long CODE_LIFETIME_MS = 10 * 60 * 1000;

	private final SecureRandom random = new SecureRandom();
	private final Map<Integer, Member> members = new LinkedHashMap<Integer, Member>();
	private final Map<String, Integer> sessions = new LinkedHashMap<String, Integer>();
	private final Map<String, VerifyCode> codes = new LinkedHashMap<String, VerifyCode>();
	public final List<JSONObject> deviceRecords = new ArrayList<JSONObject>();
	/** chat messages as ChatEndpoints keeps them (senderId, receiverId, content, createTime, read) */
	public final List<JSONObject> chatMessages = new ArrayList<JSONObject>();
	private int nextMemberId = 100001;

	/** A code sent to a phone, valid for ten minutes together with its randomInt. */
	public static class VerifyCode {
		public final String code;
		public final int randomInt;
		public final int verifyType;
		final long expires;
		/** set once the code has been checked; registering needs it */
		boolean verified;

		VerifyCode(String code, int randomInt, int verifyType, long expires) {
			this.code = code;
			this.randomInt = randomInt;
			this.verifyType = verifyType;
			this.expires = expires;
		}
	}

	public synchronized Member memberByPhone(String phone) {
		for (Member member : members.values()) {
			if (member.phone.equals(phone)) {
				return member;
			}
		}
		return null;
	}

	public synchronized Member member(int memberId) {
		return members.get(memberId);
	}

	public synchronized List<Member> members() {
		return new ArrayList<Member>(members.values());
	}

	/** A new member with this phone and password (error 1003 if the phone is taken). */
	public synchronized Member register(String phone, String password) throws ApiException {
		if (memberByPhone(phone) != null) {
			throw new ApiException(ApiException.PHONE_TAKEN);
		}
		Member member = new Member(nextMemberId++, phone, password);
		members.put(member.memberId, member);
		return member;
	}

	/** The member with this phone and password (error 1004 unknown phone, 1005 wrong password). */
	public synchronized Member login(String phone, String password) throws ApiException {
		Member member = memberByPhone(phone);
		if (member == null) {
			throw new ApiException(ApiException.PHONE_UNKNOWN);
		}
		if (!member.password.equals(password)) {
			throw new ApiException(ApiException.WRONG_PASSWORD);
		}
		return member;
	}

	/** Opens a session for the member; the value is the session cookie's. */
	public synchronized String openSession(Member member) {
		String value = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		sessions.put(value, member.memberId);
		return value;
	}

	public synchronized Member memberBySession(String cookieValue) {
		Integer memberId = cookieValue == null ? null : sessions.get(cookieValue);
		return memberId == null ? null : members.get(memberId);
	}

	public synchronized void closeSession(String cookieValue) {
		sessions.remove(cookieValue);
	}

	/** Makes a six-digit code for the phone and "sends" it: prints it on the console. */
	public synchronized VerifyCode sendCode(String phone, int verifyType) {
		VerifyCode code = new VerifyCode(String.format("%06d", random.nextInt(1000000)), 1 + random.nextInt(999999),
				verifyType, System.currentTimeMillis() + CODE_LIFETIME_MS);
		codes.put(phone, code);
		System.out.println("[backend SMS] to " + phone + ": verification code " + code.code);
		return code;
	}

	/** The code last sent to the phone, or null (tests read it as a person reads the SMS). */
	public synchronized VerifyCode lastCode(String phone) {
		return codes.get(phone);
	}

	/**
	 * Checks the code sent to the phone, and its randomInt when one is given (0: not checked).
	 * A checked code stays valid until it expires, so the register step after it can rely on it.
	 */
	public synchronized void checkCode(String phone, String code, int randomInt) throws ApiException {
		VerifyCode sent = codes.get(phone);
		if (sent == null || System.currentTimeMillis() > sent.expires || !sent.code.equals(code)
				|| (randomInt != 0 && randomInt != sent.randomInt)) {
			throw new ApiException(ApiException.WRONG_CODE);
		}
		sent.verified = true;
	}

	/** Error 1006 unless a code sent to the phone has been checked and has not expired. */
	public synchronized void requireVerified(String phone) throws ApiException {
		VerifyCode sent = codes.get(phone);
		if (sent == null || !sent.verified || System.currentTimeMillis() > sent.expires) {
			throw new ApiException(ApiException.WRONG_CODE);
		}
	}
}
