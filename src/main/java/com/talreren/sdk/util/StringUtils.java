package com.talreren.sdk.util;

import com.talreren.sdk.constant.ConstantCore;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

/**
 * Text checks of the app: empty, phone number, e-mail, digits only, Chinese/English only, display
 * length (a Chinese character counts two), and the content filter that finds banned words and
 * contact details written into free text.
 */
public class StringUtils {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9][0-9]{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	private static final Pattern NUMBER = Pattern.compile("^[0-9]+$");
	private static final Pattern CHINESE_ENGLISH = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z]+$");

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	/**
	 * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
	 */
	public static boolean isMobileNO(String s) {
		return s != null && MOBILE.matcher(s).matches();
	}

	public static boolean isValidEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	public static boolean isNumberFormat(String s) {
		return s != null && NUMBER.matcher(s).matches();
	}

	public static boolean isChineseEnglishFormat(String s) {
		return s != null && CHINESE_ENGLISH.matcher(s).matches();
	}

	/**
	 * The value as a JSON string literal, or null (printed bare) for null.
	 */
	public static String addQuotationMarks(String s) {
		if (s == null) {
			return null;
		}
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/**
	 * Display length: characters beyond Latin-1 (Chinese, full-width signs) count two.
	 */
	public static int getStringLength(String s) {
		if (s == null) {
			return 0;
		}
		int length = 0;
		for (int i = 0; i < s.length(); i++) {
			length += s.charAt(i) > 0xff ? 2 : 1;
		}
		return length;
	}

	/**
	 * Length with each Chinese character counted two.
	 */
	public static int getChineseLength(String s) {
		if (s == null) {
			return 0;
		}
		int length = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			length += (c >= '\u4e00' && c <= '\u9fa5') ? 2 : 1;
		}
		return length;
	}

	/**
	 * Cuts the text to the given display length, marking a cut with "...".
	 */
	public static String subLength(String s, int maxLength) {
		if (s == null || getStringLength(s) <= maxLength) {
			return s;
		}
		StringBuilder sb = new StringBuilder();
		int length = 0;
		for (int i = 0; i < s.length(); i++) {
			int w = s.charAt(i) > 0xff ? 2 : 1;
			if (length + w > maxLength) {
				break;
			}
			sb.append(s.charAt(i));
			length += w;
		}
		return sb.append("...").toString();
	}

	/**
	 * UTF-8 text to Base64 (no line breaks).
	 */
	public static String base64Encode(String s) {
		try {
			return android.util.Base64.encodeToString(s.getBytes("UTF-8"), android.util.Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * Base64 back to UTF-8 text; "" for text that is not Base64.
	 */
	public static String base64Decode(String s) {
		try {
			return new String(Base64.decode(s), "UTF-8");
		} catch (Base64DecoderException e) {
			return "";
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * The content filter: "" for clean text, the first banned word the text holds, or
	 * ConstantCore.MATCH when it holds a phone number, number run or e-mail address.
	 */
	public static String isValid(String s) {
		if (isEmpty(s)) {
			return "";
		}
		for (String word : ConstantCore.PAPERLOVE__VERIFY_KEYWORDS.split(",")) {
			if (word.length() > 0 && s.contains(word)) {
				return word;
			}
		}
		if (ConstantCore.pattern1.matcher(s).find() || ConstantCore.pattern2.matcher(s).find()
				|| ConstantCore.pattern3.matcher(s).find()) {
			return ConstantCore.MATCH;
		}
		return "";
	}
}
