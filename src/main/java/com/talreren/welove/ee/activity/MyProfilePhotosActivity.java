/*
 * Lets the user manage their photos: the list comes from the myPhotos extra and is shown through
 * ProfilePhotosListAdapter, whose delete and set-avatar callbacks start server tasks. Each task
 * listener changes mPhotos in place and calls notifyDataSetChanged, and the upload action opens
 * PopupWindowForUploadPhoto for a result whose list replaces mPhotos. The upload action is
 * disabled while the first photo has verifiedFlag 0 or the list holds six photos. Back and the
 * home button return the current list under myPhotos with PHOTOEDIT_RES_CODE. With
 * isAutoOpenUpload set, the list is fetched again from the server, and the upload picker may open
 * at once.
 */
package com.talreren.welove.ee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.talreren.sdk.platformtools.ZAApplicationContext;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.ProgressUtils;
import com.talreren.sdk.util.ScreenUtils;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.adapter.ProfilePhotosListAdapter;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.IntentCode;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.UserPhoto;
import com.talreren.welove.ee.task.impl.DeletePhotoTask;
import com.talreren.welove.ee.task.impl.GetMemberAvatarListTask;
import com.talreren.welove.ee.task.impl.SetMyAvatarTask;
import com.talreren.welove.ee.widget.PopupWindowForUploadPhoto;

import java.util.ArrayList;

/**
 * 管理我的照片列表或修改我的照片
 */

public class MyProfilePhotosActivity extends WLActivity implements
		ProfilePhotosListAdapter.OnDeleteListener {

	private ListView mPhotosListView;

	private ProfilePhotosListAdapter mProfilePhotosListAdapter;

	private ArrayList<UserPhoto> mPhotos;

	/**
	 * Rows picked by the adapter callbacks are kept here so the matching task listener knows which
	 * entries to change; each stays -1 until a callback sets it.
	 */
	private int mAvatarPosition = -1;
	private int mPreAvatarPosition = -1;
	private int mDeletePosition = -1;

	private boolean mIsAutoOpenUpload=false;  //默认不自动打开拍照上传

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edited_photos);


		mPhotosListView = (ListView) findViewById(R.id.matched_list);
		// The list and the adapter are built only when extras exist.
		if(getIntent().getExtras()!=null){
			mPhotos = (ArrayList<UserPhoto>)getIntent().getExtras().getSerializable("myPhotos");
			mIsAutoOpenUpload=getIntent().getExtras().getBoolean("isAutoOpenUpload");
			mProfilePhotosListAdapter = new ProfilePhotosListAdapter(this,mPhotos);
			mProfilePhotosListAdapter.setOnDeleteListener(this);
			mPhotosListView.setAdapter(mProfilePhotosListAdapter);
		}
		if(mIsAutoOpenUpload){
			// The fetch is sized to the screen width in pixels, and its result is handled in
			// getMemberAvatarList.
			new GetMemberAvatarListTask(this, getMemberAvatarList, TaskKey.GET_MEMBERAVATARLIST).commit(ScreenUtils.screenDisplayMetrics(this).widthPixels);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setActionBarTitle(R.string.photos_edited);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getActionBarRightItem().setTitle(R.string.upload);
		getActionBarRightItem().setIcon(R.drawable.ic_action_camera);
		setVisibleActionBarRightItem(true);
		setEnabledActionBarRightItem(true);
		// Examples: three photos with the first at verifiedFlag 0 disable upload, six verified
		// photos disable it, and a null or empty list leaves it enabled.
		if(mPhotos != null &&((mPhotos.size()>0 &&mPhotos.get(0).verifiedFlag==0)||mPhotos.size()==6 )){
			setEnabledActionBarRightItem(false);
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("照片编辑");
	}
	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("照片编辑");
		super.onPause();
	}
	
	
	/**
	 * 上传图片
	 * */

	 @Override
	 @SuppressWarnings("unchecked")
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 if(requestCode == IntentCode.PHOTOUPLOAD_REQ_CODE){
			 if(resultCode == IntentCode.PHOTOUPLOAD_RES_CODE && data!=null){
				 ArrayList<UserPhoto> list = (ArrayList<UserPhoto>) data.getExtras().getSerializable("myPhotos");
				 // A list that changed size disables the upload action, for example four photos
				 // returned when three were shown.
				 if (list.size()!=mPhotos.size()) {
					 setEnabledActionBarRightItem(false);
				 }
				 // Clearing and refilling keeps the same mPhotos object that the listeners and
				 // onBackFinish read.
				 mPhotos.clear();
				 mPhotos.addAll(list);
				 mProfilePhotosListAdapter.notifyDataSetChanged();
			 }
		 }
		 super.onActivityResult(requestCode, resultCode, data);
	 }

	 
	 
	@Override
	public void onBackPressed() {
		onBackFinish();
		super.onBackPressed();
	}

	/**
	 * Packs the current mPhotos, with any deletes and avatar changes, as the result for the
	 * caller.
	 */
	private void onBackFinish(){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("myPhotos", mPhotos);
		intent.putExtras(bundle);
		this.setResult(IntentCode.PHOTOEDIT_RES_CODE,intent);
		finish();
	}

	@Override
	public void onDeleteData(final int position) {
		// The position is stored for deletePhotoTaskListener, which removes the row only after the
		// server confirms.
		mDeletePosition = position;
		ProgressUtils.showYesNoDialog(this,
				R.string.delete_sure, R.string.delete_photos,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Sent from the dialog's confirm listener, with the name of the photo at
						// that position.
						new DeletePhotoTask(MyProfilePhotosActivity.this,
								deletePhotoTaskListener,
								TaskKey.DELETEMYAVATAR)
								.commit(mPhotos.get(position).photoname);
					}
				}, null);
	}

	@Override
	public void onSetAvatar(int position,int preAvatarPosition) {
		// Both positions are kept so that a success can move the type marker from the old row to
		// the new one.
		mAvatarPosition = position;
		mPreAvatarPosition = preAvatarPosition;
		new SetMyAvatarTask(this, setMyAvatarTaskListener,
				TaskKey.SETMYAVATAR).commit(mPhotos.get(position).photoname);
	}

	private TaskListener<Void> setMyAvatarTaskListener = new TaskListener<Void>(
			getTaskMap()) {
		@Override
		public void onResult(TaskResult<Void> result) {
			switch (result.getCode()) {
			case 1:
				// The chosen row gets type 1 and the previous row type 0; a failure leaves both
				// unchanged.
				mPhotos.get(mAvatarPosition).type = 1;
				mPhotos.get(mPreAvatarPosition).type = 0;
				mProfilePhotosListAdapter.notifyDataSetChanged();
				break;
			case -1:
				// Code -1 shows the server's message; other codes change nothing.
				ToastUtils.ErrorToast(ZAApplicationContext.getContext(), result.getErrorMsg(), Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}
			super.onResult(result);
		}
	};

	private TaskListener<Void> deletePhotoTaskListener = new TaskListener<Void>(
			getTaskMap()) {
		@Override
		public void onResult(TaskResult<Void> result) {
			switch (result.getCode()) {
			case 1:
				mPhotos.remove(mDeletePosition);
				mProfilePhotosListAdapter.notifyDataSetChanged();
				if(mPhotos != null){
					// After a delete, the upload action is enabled unless the first remaining
					// photo has verifiedFlag 0.
					if(mPhotos.size()>0 &&mPhotos.get(0).verifiedFlag==0){
						setEnabledActionBarRightItem(false);
					}else{
						setEnabledActionBarRightItem(true);
					}
				}
				break;
			case -1:
				ToastUtils.ErrorToast(ZAApplicationContext.getContext(), result.getErrorMsg(), Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}
			super.onResult(result);
		}
	};

	@Override
	public void onDebouncedClick(View v) {
		
		super.onDebouncedClick(v);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 switch (item.getItemId()) {
	        case android.R.id.home:
	    		onBackFinish();
	            break;
	        case R.id.titlebar_right_button:
	    		// The picker's result comes back through onActivityResult with
	    		// PHOTOUPLOAD_REQ_CODE.
	    		Intent intent = new Intent(this, PopupWindowForUploadPhoto.class);
	    		startActivityForResult(intent, IntentCode.PHOTOUPLOAD_REQ_CODE);
	            break;
	        }
		return true;
	}
	
	
	private TaskListener<ArrayList<UserPhoto>> getMemberAvatarList = new TaskListener<ArrayList<UserPhoto>>(
			getTaskMap()) {
		@Override
		public void onResult(TaskResult<ArrayList<UserPhoto>> result) {
			switch (result.getCode()) {
			case -2:   //已无头像，获取头像列表失败
				// Code -2 empties the list, stores the empty list in the cached account,
				// broadcasts the avatar update and opens the upload picker.
				mPhotos.clear();
				mProfilePhotosListAdapter.notifyDataSetChanged();
				

		       //如果是删除的全部头像，修改缓存里的数据
		        TalrerenApplication.getAccount().userInfo.mPhotos = mPhotos;
		        TalrerenApplication.saveAccountToFile();
		        
		        Intent intent = new Intent();
		        intent.setAction("com.talreren.avatar_update");
		        // The broadcast lets receivers registered for this action learn that the photo
		        // list changed.
		        TalrerenApplication.getContext().sendBroadcast(intent);
		        
				Intent intent2 = new Intent(MyProfilePhotosActivity.this, PopupWindowForUploadPhoto.class);
				startActivityForResult(intent2, IntentCode.PHOTOUPLOAD_REQ_CODE);
				setEnabledActionBarRightItem(true);
				break;
			case 1:
				if(mPhotos != null && result.getData() != null) {
					// The lists are compared by their toString text; only a differing server list
					// replaces mPhotos, is saved to the account file and is broadcast.
					if(!mPhotos.toString().equals(result.getData().toString())) {
						mPhotos.clear();
						mPhotos.addAll(result.getData());
						mProfilePhotosListAdapter.notifyDataSetChanged();

				        TalrerenApplication.getAccount().userInfo.mPhotos = result.getData();
				        TalrerenApplication.saveAccountToFile();
				        
				        Intent intent1 = new Intent();
				        intent1.setAction("com.talreren.avatar_update");
				        TalrerenApplication.getContext().sendBroadcast(intent1);
					}
					// Uses the same rule as onCreateOptionsMenu for disabling upload.
					if((mPhotos.size()>0 &&mPhotos.get(0).verifiedFlag==0)||mPhotos.size()==6){
						setEnabledActionBarRightItem(false);
					}else{
					// An empty list, or one under six photos whose first photo is verified, opens
					// the upload picker straight away.
					Intent intent3 = new Intent(MyProfilePhotosActivity.this, PopupWindowForUploadPhoto.class);
					startActivityForResult(intent3, IntentCode.PHOTOUPLOAD_REQ_CODE);
					setEnabledActionBarRightItem(true);
					}
				}
				break;
			default:
				break;
			}
			// super.onResult runs after every code, as in the other listeners.
			super.onResult(result);
		}
	};
}
