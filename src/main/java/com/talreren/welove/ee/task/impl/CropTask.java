/*
 * Crops a bitmap to the size of a CircleImageView using TClip with a face-detection cascade file,
 * then shows the result. The cascade is copied out of raw resources when the task is built, and
 * doInBackground crops off the main thread. onPostExecute sets the image, then stores it in a
 * shared map under the member id or passes it to a CropImageListener, depending on which
 * constructor was used.
 */
package com.talreren.welove.ee.task.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.opencv.TClip;
import com.talreren.welove.ee.R;
import com.talreren.welove.ui.CircleImageView;

import java.util.HashMap;

public class CropTask extends AsyncTask<Bitmap, Void, Bitmap> {

	private Context mContext;
	private String mConfig;
	private CircleImageView mImageView;
	HashMap<String, Bitmap> mCropMap;
	private CropImageListener mCropListner;

	/** 剪裁完成后的bitmap消息回调接口 */
	public interface CropImageListener {
		public void setBitmap(Bitmap bitmap);
	}

	private int memberId;

	public CropTask(Context context, CircleImageView imageView, int memberId, HashMap<String, Bitmap> cropMap) {
		init(context);
		this.mImageView = imageView;
		this.mCropMap = cropMap;
		this.memberId = memberId;
	}

	public CropTask(Context context, CircleImageView imageView, CropImageListener listner) {
		init(context);
		this.mImageView = imageView;
		this.mCropListner = listner;
	}

	private void init(Context context) {
		this.mContext = context;
		this.mConfig = TClip.copyConfig(mContext, "haarcascade_frontalface_alt.xml", R.raw.haarcascade_frontalface_alt);
	}

	/************************************** task executed ******************************************/

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Bitmap doInBackground(Bitmap... params) {
		Bitmap cropBitmap = null;
		if (params[0] != null) {
			// A plain copy is made first, so if crop throws, that uncropped copy is returned
			// instead.
			cropBitmap = Bitmap.createBitmap(params[0]);
			try {
				// Measured sizes are 0 until the view has been laid out.
				cropBitmap = TClip.crop(mConfig, params[0], mImageView.getMeasuredWidth(), mImageView.getMeasuredHeight());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cropBitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A null bitmap leaves the view, the map and the listener untouched.
		if (bitmap != null) {
			this.mImageView.setImageBitmap(bitmap);
			if (mCropMap != null) {
				// The key is the member id as text, e.g. 42 becomes "42".
				mCropMap.put(memberId + "", bitmap);
			}
			if (mCropListner != null)
				mCropListner.setBitmap(bitmap);
		}
	}

}
