/*
 * Declares one native method, patch, taking three file paths and returning an int.
 */
package com.talreren.sdk.util;

public class PatchUtils {
	public static native int patch(String oldFile, String newFile, String patchFile);

}
