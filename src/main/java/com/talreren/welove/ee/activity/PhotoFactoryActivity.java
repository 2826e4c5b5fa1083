/*
 * Loads the photo at the path passed in the launching intent, lets the user crop it to a square
 * and rotate it, then overwrites the same file with the cropped JPEG. getBitmap decodes the file
 * and scales it up to the display width when it is narrower. Saving returns RESULT_OK with the
 * path, while close, back and a failed load return RESULT_CANCELED. The save, close and back exits
 * clear the view and recycle mBitmap before finishing.
 */
package com.talreren.welove.ee.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.umeng.analytics.MobclickAgent;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.ee.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 模块: 上传照片<br>
 * 功能: 上传照片<br>
 * 描述: 上传照片<br>
 */
public class PhotoFactoryActivity extends WLActivity implements
		View.OnClickListener {

	public static final String UPLOAD_PHOTO_PATH_KEY = "photoPath";
	private CropImageView mImageView;
	private String mPhotoPath;
	private Bitmap mBitmap;
	private ImageView mSaveButton;
	private ImageView mRotateButton;
	private ImageView mCloseButton;
	/**
	 * Angle passed to the cropper on each tap of the rotate button.
	 */
	private int mDegrees = 90;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photofactory);
		mActionBar.hide();
		mImageView = (CropImageView) findViewById(R.id.imageView);
		mSaveButton = (ImageView) findViewById(R.id.submit_btn);
		mSaveButton.setOnClickListener(this);
		mRotateButton = (ImageView) findViewById(R.id.rotate_btn);
		mRotateButton.setOnClickListener(this);
		mCloseButton = (ImageView) findViewById(R.id.close_btn);
		mCloseButton.setOnClickListener(this);
		// The same path is read here and overwritten on save.
		mPhotoPath = getIntent().getStringExtra(UPLOAD_PHOTO_PATH_KEY);
		try {
			mBitmap = getBitmap(mPhotoPath);
			// A file that cannot be decoded ends the page at once; the return keeps setImageBitmap
			// from being reached.
			if (mBitmap == null) {
				ToastUtils.TipToast(PhotoFactoryActivity.this,
						R.string.photo_load_failed, Toast.LENGTH_SHORT);
				this.setResult(Activity.RESULT_CANCELED);
				finish();
				return;
			}
			mImageView.setImageBitmap(mBitmap);
			// A fixed 10:10 ratio keeps the crop square.
			mImageView.setAspectRatio(10, 10);
			mImageView.setFixedAspectRatio(true);
		} catch (OutOfMemoryError er) {
			ToastUtils.TipToast(PhotoFactoryActivity.this,
					R.string.photo_load_failed, Toast.LENGTH_SHORT);
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
			this.setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("照片加工页面");
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("照片加工页面");
		super.onPause();
	}

	@Override
	public void onDebouncedClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			BufferedOutputStream bufOutput = null;
			try {
				File tmpFile = new File(mPhotoPath);
				if (tmpFile.exists()) {
					// The original file is deleted and recreated, so the cropped image replaces
					// the photo at the same path.
					tmpFile.delete();
				}
				tmpFile.createNewFile();
				bufOutput = new BufferedOutputStream(new FileOutputStream(
						tmpFile));
				Bitmap output = mImageView.getCroppedImage();
				// JPEG at quality 100, written through the buffered stream that the finally block
				// closes.
				output.compress(Bitmap.CompressFormat.JPEG, 100, bufOutput);
				// The launching intent is reused, so its extras go back together with the path.
				Intent intent = getIntent();
				if (intent == null) {
					intent = new Intent();
				}
				intent.putExtra(UPLOAD_PHOTO_PATH_KEY, mPhotoPath);
				setResult(RESULT_OK, intent);
			} catch (IOException e) {
				// An I/O failure cancels the result; the finally block still closes the stream,
				// releases the bitmap and finishes.
				this.setResult(Activity.RESULT_CANCELED);
			} finally {
				if (bufOutput != null) {
					try {
						bufOutput.close();
					} catch (IOException e) {
					}
				}
				mImageView.setImageBitmap(null);
				if (mBitmap != null) {
					mBitmap.recycle();
					mBitmap = null;
				}
				finish();
			}
			break;
		case R.id.rotate_btn:
			try {
				// Running out of memory while rotating only shows a toast, and the page stays
				// open.
				mImageView.rotateImage(mDegrees);
			} catch (OutOfMemoryError er) {
				ToastUtils.TipToast(PhotoFactoryActivity.this,
						R.string.no_enough_mem_to_upload, Toast.LENGTH_SHORT);
			}
			break;
		case R.id.close_btn:
			mImageView.setImageBitmap(null);
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
			this.setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		}
		super.onDebouncedClick(v);
	}

	public Bitmap getBitmap(String mPhotopath) {
		Display currentDisplay = ((WindowManager) getBaseContext()
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int dw = currentDisplay.getWidth();
		Bitmap bmp = BitmapFactory.decodeFile(mPhotopath);
		if (bmp == null) {
			return null;
		}
		float scaleWidth = 1, scaleHeight = 1;
		// Images are only scaled up, never down; for example, a 540 px wide bitmap on a 1080 px
		// display is scaled by 2.0 on both axes, while wider bitmaps keep a scale of 1.
		if (bmp.getWidth() < dw) {
			scaleWidth = (float) dw / bmp.getWidth();
			scaleHeight = scaleWidth;
		}
		Matrix m = new Matrix();
		m.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), m, true);
		return resizeBmp;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setActionBarTitle("照片预览");
		mActionBar.setHomeAsUpIndicator(R.drawable.ic_action_close);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is handled like the close button, and every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mImageView.setImageBitmap(null);
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
			this.setResult(Activity.RESULT_CANCELED);
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
