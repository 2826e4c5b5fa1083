/*
 * Fragment for a wizard step that lets the user take a photo, choose one from the album, or skip
 * the step. The camera and album buttons log an analytics event and then pass the host activity to
 * PhotoUploadUtils, and skip asks the host to move to the next question. Public setters let the
 * host show a chosen image, swap the progress bar against the default image, enable the buttons
 * and change the skip link's visibility.
 */
package com.talreren.welove.ee.fragment.profile;

import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.register.ImproveProfileActivity;
import com.talreren.welove.util.PhotoUploadUtils;

public class UploadIdentityPhotoFragment extends BaseChoiceFragment implements View.OnClickListener {

	public Button mTakePhotoBtn;
	public Button mSelectPhotoBtn;
	public ImageView mPhotoImageView;
	public ImageView mDefaultImageView;
	public ProgressBar mProgressBar;
	public TextView mSkipTextView;

	public UploadIdentityPhotoFragment() {
	}
	
	public static UploadIdentityPhotoFragment create(Bundle b) {
		UploadIdentityPhotoFragment f = new UploadIdentityPhotoFragment();
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Key, page and index are resolved through mCallbacks before super.onCreate, so mCallbacks
		// must already be set and the arguments must carry a key.
		mKey = getArguments().getString("key");
		mPage = mCallbacks.onGetPage(mKey);
		mCurentPageIndex = mCallbacks.onGetPageIndex(mKey);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_upload_identity_iamge, container, false);
		initView();
		return mRootView;
	}

	private void initView() {
		mPhotoImageView = (ImageView) mRootView.findViewById(R.id.verify_identity_imageview);
		// The photo view starts visible and the progress bar hidden; setProgressShow later toggles
		// the progress bar and the default image.
		mPhotoImageView.setVisibility(View.VISIBLE); 
		mDefaultImageView = (ImageView) mRootView.findViewById(R.id.verify_identity_default_imageview);
		mTakePhotoBtn = (Button) mRootView.findViewById(R.id.take_photo);
		mTakePhotoBtn.setOnClickListener(this);
		mSelectPhotoBtn = (Button) mRootView.findViewById(R.id.select_photo);
		mSelectPhotoBtn.setOnClickListener(this);
		mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressbar);
		mProgressBar.setVisibility(View.GONE);
		mSkipTextView = (TextView) mRootView.findViewById(R.id.skip);
		mSkipTextView.setVisibility(View.VISIBLE);
		// Underline is added to the paint flags the skip text already has.
		mSkipTextView.setPaintFlags(mSkipTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		mSkipTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Skip casts the host to ImproveProfileActivity, so any other host activity fails here
		// with a ClassCastException.
		case R.id.skip:
			((ImproveProfileActivity) getActivity()).gotoNextQuestion();
			break;
		case R.id.take_photo:
			// The event is logged at the tap, before the camera opens, so it is counted even if no
			// photo comes back.
			MobclickAgent.onEvent(getActivity(), "avatar_upload_camera");
			PhotoUploadUtils.getFromCamera(getActivity());
			break;
		case R.id.select_photo:
			MobclickAgent.onEvent(getActivity(), "avatar_upload_choose");
			PhotoUploadUtils.getFromAlbum(getActivity());
			break;
		}
		// The base class handler runs after every click, including ids not handled above.
		super.onClick(v);
	}

	public void setPhoto(String imagePath) {
		// Decodes the whole file on the calling thread; if it cannot be decoded, decodeFile gives
		// null and the image view is cleared.
		mPhotoImageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
	}

	/**
	 * Both arguments are View visibility constants such as View.VISIBLE or View.GONE, for the
	 * default image and the progress bar respectively.
	 */
	public void setProgressShow(int headVisibale, int progressBarVisible) {
		mDefaultImageView.setVisibility(headVisibale);
		mProgressBar.setVisibility(progressBarVisible);
	}

	public void setButtonEnable(boolean take, boolean select) {
		mTakePhotoBtn.setEnabled(take);
		mSelectPhotoBtn.setEnabled(select);
	}

	public void setSkipTextViewVisible(int visble) {
		mSkipTextView.setVisibility(visble);
	}

	@Override
	public void onStart() {
		
		// Only defers to the base class.
		super.onStart();
	}
}
