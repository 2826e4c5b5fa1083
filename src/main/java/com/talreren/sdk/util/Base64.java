package com.talreren.sdk.util;

/**
 * Base64 text to bytes. Line breaks in the text are skipped (the server's values may be
 * wrapped); anything else outside the alphabet is an error.
 */
public class Base64 {

	public static byte[] decode(String s) throws Base64DecoderException {
		if (s == null) {
			throw new Base64DecoderException("null");
		}
		try {
			return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
