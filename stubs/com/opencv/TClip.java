// Stand-in for the OpenCV face clip TClip (native, not served); lets the app's code run.
// No face detection: copyConfig copies the cascade resource into the app's files and gives its
// path; crop cuts the middle of the picture to the asked aspect and scales it to the asked size.
package com.opencv;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TClip {

	private TClip() {
	}

	/** Copies the raw resource to files/fileName; returns its path, or null if it can't be written. */
	public static String copyConfig(Context context, String fileName, int rawId) {
		File file = new File(context.getFilesDir(), fileName);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getResources().openRawResource(rawId);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** A width x height picture from the middle of source; the size must be positive. */
	public static Bitmap crop(String config, Bitmap source, int width, int height) {
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException("crop size " + width + "x" + height);
		}
		int srcWidth = source.getWidth();
		int srcHeight = source.getHeight();
		float scale = Math.max(width / (float) srcWidth, height / (float) srcHeight);
		int cutWidth = Math.max(1, Math.min(srcWidth, Math.round(width / scale)));
		int cutHeight = Math.max(1, Math.min(srcHeight, Math.round(height / scale)));
		Bitmap cut = Bitmap.createBitmap(source, (srcWidth - cutWidth) / 2, (srcHeight - cutHeight) / 2,
				cutWidth, cutHeight);
		return Bitmap.createScaledBitmap(cut, width, height, true);
	}
}
