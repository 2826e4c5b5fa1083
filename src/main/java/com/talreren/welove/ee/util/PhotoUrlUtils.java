package com.talreren.welove.ee.util;

import android.text.TextUtils;

/**
 * Builds the address of a photo in one of the sizes the photo server keeps: size "0" (or none) is
 * the photo as stored; another size n is the copy named with "_n" before the file's extension.
 */
public class PhotoUrlUtils {

	public static String weLoveFormat(String photoPath, String size) {
		if (TextUtils.isEmpty(photoPath)) {
			return "";
		}
		if (TextUtils.isEmpty(size) || "0".equals(size)) {
			return photoPath;
		}
		int slash = photoPath.lastIndexOf('/');
		int dot = photoPath.lastIndexOf('.');
		if (dot <= slash) {
			return photoPath + "_" + size;
		}
		return photoPath.substring(0, dot) + "_" + size + photoPath.substring(dot);
	}
}
