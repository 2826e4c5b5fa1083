package com.talreren.welove.ee.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's picture folders on the external storage (talreren/welove/&lt;name&gt;).
 */
public class WeloveDeviceUtils {

	/** As Constants.WELOVE_PATH. */
	private static final String WELOVE_PATH = "talreren/welove/";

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
		File dir = new File(Environment.getExternalStorageDirectory(), WELOVE_PATH + uniqueName);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		return dir;
	}
}
