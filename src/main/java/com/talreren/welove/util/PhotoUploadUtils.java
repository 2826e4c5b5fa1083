package com.talreren.welove.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.talreren.sdk.platformtools.ZAApplicationContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Getting a photo to upload: from the album (request 2) or the camera (request 3, written to the
 * temp file), its file path, and a copy small enough to upload.
 */
public class PhotoUploadUtils {

	private static final int REQUEST_ALBUM = 2;
	private static final int REQUEST_CAMERA = 3;

	private static final String TEMP_PHOTO = "temp_photo.jpg";
	/** The longer side of an upload copy, in pixels. */
	private static final int MAX_SIDE = 1280;
	private static final int JPEG_QUALITY = 85;

	public static void getFromAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	public static void getFromCamera(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile(true)));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * The file the camera writes its photo to.
	 *
	 * @param createDir whether to make its folder when missing
	 */
	public static File getTempFile(boolean createDir) {
		File dir = photoDir();
		if (createDir && !dir.isDirectory()) {
			dir.mkdirs();
		}
		return new File(dir, TEMP_PHOTO);
	}

	/** The file path behind a file: or content: address, or null when it cannot be found. */
	public static String getUriFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
			} finally {
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * Writes a JPEG copy of the photo, scaled down so that its longer side is at most 1280 px, to
	 * the app's photo folder under the name given.
	 *
	 * @return the copy, or null when the photo cannot be read or written
	 */
	public static File compressUploadPhoto(File srcPhoto, String fileName) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPhoto.getAbsolutePath(), bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= MAX_SIDE) {
			sampleSize *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPhoto.getAbsolutePath(), options);
		if (bitmap == null) {
			return null;
		}
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer > MAX_SIDE) {
			float scale = (float) MAX_SIDE / longer;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		File dir = photoDir();
		if (!dir.isDirectory() && !dir.mkdirs()) {
			bitmap.recycle();
			return null;
		}
		File out = new File(dir, fileName);
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(out);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		} finally {
			bitmap.recycle();
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					// the copy is already written or reported as failed
				}
			}
		}
		return out;
	}

	/** The external cache (the camera app must be able to write there), else the inner cache. */
	private static File photoDir() {
		Context context = ZAApplicationContext.getContext();
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return new File(dir, "photos");
	}
}
