/*
 * Backend server stand-in (see BackendServer): a member account held in memory. Endpoints
 * keep what they store about a member in the public fields or in extra.
 */
package backend;

import org.json.JSONObject;

public class Member {
	public final int memberId;
	public final String phone;
	public String password;
	public String companyName;
	/** 1 company registration, 0 personal */
	public int isCmpReg;
	/** -1 not yet given, 0 female, 1 male */
	public int gender = -1;
	public String nickName = "";
	/** the profile wizard step the app goes to after login (-10: done, main screen) */
	public int gotoStep = 1;
	/** 1: the member was registered by someone else and has to verify the phone at login */
	public int loginType = 0;
	/** whatever later endpoints store about the member */
	public final JSONObject extra = new JSONObject();

	Member(int memberId, String phone, String password) {
		this.memberId = memberId;
		this.phone = phone;
		this.password = password;
	}
}
