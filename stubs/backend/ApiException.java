/*
 * Backend server stand-in (see BackendServer): a business error. The server answers it as
 * {"status_fir":-1,"status_sec":code}; the app maps the code through R.array.error_keys/values.
 */
package backend;

@SuppressWarnings("serial")
public class ApiException extends Exception {
	/** -1 operation failed */
	public static final int FAILED = -1;
	/** a required parameter is missing or malformed */
	public static final int BAD_PARAM = 1001;
	/** the request needs a logged-in member (session cookie) */
	public static final int NOT_LOGGED_IN = 1002;
	/** the phone number is already registered */
	public static final int PHONE_TAKEN = 1003;
	/** no member with this phone number */
	public static final int PHONE_UNKNOWN = 1004;
	/** phone number and password don't match */
	public static final int WRONG_PASSWORD = 1005;
	/** verification code wrong or expired */
	public static final int WRONG_CODE = 1006;
	/** no company with this code */
	public static final int UNKNOWN_COMPANY = 1007;

	public final int code;

	public ApiException(int code) {
		super("error " + code);
		this.code = code;
	}
}
