/*
 * Offers static debug, warn, info and error methods behind a private constructor, so callers use
 * only the static methods.
 */
package com.talreren.sdk.util;

public class DebugUtils {
	private static final String DEBUG_TAG = "TalrerenFreeLove";

	private DebugUtils() {

	}

	public static void debug(String msg) {
	}

	public static void warn(String msg) {
	}

	public static void info(String msg) {
	}

	public static void error(String msg, Exception e) {
	}
}
