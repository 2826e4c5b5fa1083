package com.talreren.welove.ee.util;

import android.content.Context;
import android.os.Environment;

import com.talreren.welove.ee.constant.Constants;

import java.io.File;

/**
 * The app's picture folders on the external storage (talreren/welove/&lt;name&gt;).
 */
public class WeloveDeviceUtils {

	/**
	 * Makes sure the folder exists.
	 *
	 * @return the folder, or null when the external storage is not mounted or the folder cannot
	 *         be made
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), Constants.WELOVE_PATH + uniqueName);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		return dir;
	}
}
