/*
 * Lets the user pick up to five "like" items and up to five "hate" items from two lists, shown one
 * at a time, and sends the picks to the server as bitmasks. Option texts come from the activity's
 * preferences when the cached question version matches. Otherwise they come from
 * GetStandPointDataTask, whose result is cached and then used to build both adapters. Each tap
 * toggles a position in the matching list, refreshes the counters and persists that list.
 * uploadDatas submits the picks, and on success the activity's index level is advanced and a back
 * result is set.
 */
package com.talreren.welove.ee.fragment.knowstep;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreren.sdk.task.BaseTask;
import com.talreren.sdk.task.TaskListener;
import com.talreren.sdk.task.TaskResult;
import com.talreren.sdk.util.ToastUtils;
import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.KnowStepActivity;
import com.talreren.welove.ee.app.TalrerenApplication;
import com.talreren.welove.ee.constant.TaskKey;
import com.talreren.welove.ee.entity.StandPointData;
import com.talreren.welove.ee.manager.PreferencesHelper;
import com.talreren.welove.ee.task.impl.GetStandPointDataTask;
import com.talreren.welove.ee.task.impl.SetStandPointTask;

import java.util.ArrayList;

public class LikeHateFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set on mLay only on API levels above 10, with the appearing and disappearing animators
	 * turned off so only layout changes animate.
	 */
	private LayoutTransition transitioner;

	private View mRootView;
	private LinearLayout mLay;
	private RelativeLayout mLikeLayout;
	private RelativeLayout mHateLayout;
	private CheckBox mLikeTab;
	private CheckBox mHateTab;
	private ListView mLikeListView;
	private ListView mHateListView;
	private LikeAdapter mLikeAdapter;
	private HateAdapter mHateAdapter;
	private TextView mLikeTip;
	private TextView mHateTip;
    private View mDeviderTemp;

	/**
	 * Each entry is a list position as a decimal string, such as "0" or "3". The click listeners
	 * keep each list at five entries or fewer.
	 */
	private ArrayList<String> mLikeSelectedList = new ArrayList<String>();
	private ArrayList<String> mHateSelectedList = new ArrayList<String>();
	/**
	 * Per-account store for the selections. The option texts go to the activity's own preferences
	 * instead.
	 */
	private SharedPreferences mSharedPreferences;

	private final long duration = 300;
	KnowStepActivity activity;

	/**
	 * 网络请求后获取的数据
	 */
	private StandPointData mStandPointData;

	public static LikeHateFragment newInstance(Bundle bundle) {
		final LikeHateFragment f = new LikeHateFragment();
		f.setArguments(bundle);
		return f;
	}

	public LikeHateFragment() {
		// Runs when the fragment is constructed, so an account must already be available from
		// TalrerenApplication at that point, including when the system re-creates the fragment.
		mSharedPreferences = PreferencesHelper.getSharedPreferences(TalrerenApplication.getAccount().memberId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built once and reused. A later call only detaches it from its old parent,
		// since a view cannot be added to a second parent.
		if (mRootView == null) {
			activity = (KnowStepActivity) getActivity();
			mRootView = inflater.inflate(R.layout.fragment_like_hate, null);

			mLay = (LinearLayout) mRootView.findViewById(R.id.lay);
			mLikeListView = (ListView) mRootView.findViewById(R.id.listview);
			mHateListView = (ListView) mRootView.findViewById(R.id.listview2);
            mDeviderTemp = mRootView.findViewById(R.id.view);
			mLikeTip = (TextView) mRootView.findViewById(R.id.like_tip);
			mHateTip = (TextView) mRootView.findViewById(R.id.hate_tip);
			mLikeTab = (CheckBox) mRootView.findViewById(R.id.like);
			mHateTab = (CheckBox) mRootView.findViewById(R.id.hate);
			mLikeLayout = (RelativeLayout) mRootView.findViewById(R.id.lay01);
			mHateLayout = (RelativeLayout) mRootView.findViewById(R.id.lay02);
			mLikeLayout.setOnClickListener(this);
			mHateLayout.setOnClickListener(this);
			// getLikeHateOptions must run before initDatas so that a cached option set skips the
			// network request. Both rely on activity, which is assigned above.
			getLikeHateOptions();
			initDatas();
		} else {
			ViewParent parent = mRootView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(mRootView);
			}
		}
		return mRootView;
	}

	@Override
	public void onResume() {
		// Refreshes the counters and the action bar item each time the page returns to the
		// foreground.
		updateSum();
		super.onResume();
	}

	/**
	 * @Description:初始化数据
	 */
	@SuppressLint("NewApi")
	public void initDatas() {
		if (Build.VERSION.SDK_INT > 10) {
			transitioner = new LayoutTransition();
			transitioner.setDuration(duration);
			transitioner.setAnimator(LayoutTransition.APPEARING, null);
			transitioner.setAnimator(LayoutTransition.DISAPPEARING, null);
			transitioner.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);
			mLay.setLayoutTransition(transitioner);
		}

		// With no options yet, the data is fetched, and the task listener calls initDatas again
		// once it arrives. The adapters are built only once, each with its selection reloaded from
		// preferences.
		if (mStandPointData == null) {
			getStandPointDataTask();
		} else {
			if (mLikeAdapter == null) {
				mLikeSelectedList = getSelected(true);
				updateSum();
				mLikeAdapter = new LikeAdapter(activity, mStandPointData.likes,mLikeSelectedList, likeClickListener);
				mLikeListView.setAdapter(mLikeAdapter);
			}

			if (mHateAdapter == null) {
				mHateSelectedList = getSelected(false);
				updateSum();
				mHateAdapter = new HateAdapter(activity, mStandPointData.hates,
						mHateSelectedList, hateClickListener);
				mHateListView.setAdapter(mHateAdapter);
			}
		}


	}

	/**
	 * Example: 5 likes and 4 hates show "5/5" and "4/5" and disable the action bar item. It is
	 * enabled only at exactly five and five.
	 */
	private void updateSum() {
		mLikeTip.setText(mLikeSelectedList.size() + "/" + 5);
		mHateTip.setText(mHateSelectedList.size() + "/" + 5);

		if (mLikeSelectedList.size() == 5 && mHateSelectedList.size() == 5) {
			activity.setActionbarRightItemEnabled(true);
		} else {
			activity.setActionbarRightItemEnabled(false);
		}
	}

	/**
	 * 上传数据到服务器
	 */
	public void uploadDatas() {
		// The check reads the persisted selections, while getChoices builds the masks from the
		// in-memory lists.
		if (getSelected(true).size() >= 5 && getSelected(false).size() >= 5) {
			int hopePrincipleDecimalId = getChoices(true);
			int hatePrincipleDecimalId = getChoices(false);
			setStandPointTask(activity.mObjUserId, hopePrincipleDecimalId, hatePrincipleDecimalId);
		} else {
			Toast.makeText(activity, getString(R.string.like_hate_hint), Toast.LENGTH_SHORT).show();
		}
	}

	private void saveLikeHateOptions() {
		// 保存数据到本地
		SharedPreferences.Editor editor = activity.mSharedPreferences.edit();
		// An empty array skips its write, so any earlier stored value for that key stays in place.
		if (mStandPointData.likes.length > 0) {
			String like = TextUtils.join("-", mStandPointData.likes);
			editor.putString("like_options", like);
		}
		if (mStandPointData.hates.length > 0) {
			String like = TextUtils.join("-", mStandPointData.hates);
			editor.putString("hate_options", like);
		}
		editor.commit();
	}

	private void getLikeHateOptions() {

		if (TalrerenApplication.mVersion != null) {
			// Long.parseLong throws NumberFormatException if the version time is null or not
			// numeric. If the times differ or either string is empty, mStandPointData stays null
			// and initDatas fetches from the network.
			long time = Long.parseLong(TalrerenApplication.mVersion.freeQuestionVersionTime);

			if (time == PreferencesHelper.getQuestionLatestUpdateTime()) {
				String like = activity.mSharedPreferences.getString("like_options", "");
				String hate = activity.mSharedPreferences.getString("hate_options", "");
				if (!like.equals("") && like.length() > 0 && !hate.equals(
						"") && hate.length() > 0) {
                    if (mStandPointData == null) {
                        mStandPointData = new StandPointData();
                    }
					mStandPointData.likes = like.split("-");
					mStandPointData.hates = hate.split("-");
				}
			}
		}
	}

	/**
	 * @Description:咨询获取就不喜欢数据
	 */
	private void getStandPointDataTask() {
		new GetStandPointDataTask(activity, getStandPointDataTaskListener, TaskKey.GET_STANDPOINT_DATA).commit();
	}

	/**
	 * Code 1 with data stores it, caches the option texts and builds the lists. Code 1 with null
	 * data does nothing. Every other code switches the activity to the network error fragment and
	 * shows the error message.
	 */
	private TaskListener<StandPointData> getStandPointDataTaskListener = new TaskListener<StandPointData>(null) {

		@Override
		public boolean preExecute(BaseTask<StandPointData> task, Integer taskKey) {
			activity.showLoading();
			return super.preExecute(task, taskKey);
		}

		@Override
		public void onResult(TaskResult<StandPointData> result) {
			activity.hideLoading();
			switch (result.getCode()) {

			case 1: {
				if (result.getData()!=null) {
					mStandPointData = result.getData();
					saveLikeHateOptions();
					initDatas();
				}
			}
				break;
			case -3:
			default:
				activity.transFragment("fragment_network_error");
				ToastUtils.ErrorToast(activity, result.getErrorMsg(), Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	/**
	 * @Description:设置就不喜欢任务
	 */
	private void setStandPointTask(int objMemberId, int hopePrincipleDecimalId, int hatePrincipleDecimalId) {
		new SetStandPointTask(activity, setStandPointTaskListener, TaskKey.SET_STANDPOINT).commit(objMemberId, hopePrincipleDecimalId, hatePrincipleDecimalId);
	}

	private TaskListener<Void> setStandPointTaskListener = new TaskListener<Void>(null) {

		@Override
		public boolean preExecute(BaseTask<Void> task, Integer taskKey) {
			activity.showLoading();
			// Disables the action bar item while the upload runs so it cannot be submitted twice.
			// onResult enables it again whatever the outcome.
			activity.setActionbarRightItemEnabled(false);
			return super.preExecute(task, taskKey);
		}

		@Override
		public void onResult(TaskResult<Void> result) {
			activity.hideLoading();
			activity.setActionbarRightItemEnabled(true);
			switch (result.getCode()) {
			case -3:
				ToastUtils.ErrorToast(activity, result.getErrorMsg(), Toast.LENGTH_SHORT);
				break;
			case 1: {
				// A level starting with "10" becomes "1111"; any other level becomes "0100".
				if (activity.mIndexLevel.startsWith("10")) {
					activity.mIndexLevel = "1111";
				} else {
					activity.mIndexLevel = "0100";
				}
				activity.setBackResult(true);
				break;
			}
			default:
				ToastUtils.ErrorToast(activity, result.getErrorMsg(), Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	IChildViewClickListener likeClickListener = new IChildViewClickListener() {

		@Override
		public void OnChildViewClick(View v, int position) {
			// Positions are stored as strings, so contains and remove compare by String equality.
			// Passing a String also selects remove(Object) rather than remove(int index).
			if (mLikeSelectedList.contains("" + position)) {
				mLikeSelectedList.remove("" + position);
			} else {
				/** 最多只能选择五个 **/
				if (mLikeSelectedList.size() < 5) {
					mLikeSelectedList.add("" + position);
				}
			}
			updateSum();
			saveSelected(true);
			mLikeAdapter.notifyDataSetChanged();
		}

		@Override
		public void OnChildViewClick(View v, int groupPosition, int childPosition) {
		}
	};

	IChildViewClickListener hateClickListener = new IChildViewClickListener() {

		@Override
		public void OnChildViewClick(View v, int position) {
			if (mHateSelectedList.contains("" + position)) {
				mHateSelectedList.remove("" + position);
			} else {
				if (mHateSelectedList.size() < 5) {
					mHateSelectedList.add("" + position);
				}
			}
			updateSum();
			saveSelected(false);
			mHateAdapter.notifyDataSetChanged();
		}

		@Override
		public void OnChildViewClick(View v, int groupPosition, int childPosition) {
		}
	};

	/**
	 * Reads the key memberId + "_like_" + objUserId, or "_hate_" for the other list. For example,
	 * "0-3-7" yields ["0","3","7"], and an empty string yields an empty list.
	 */
	public ArrayList<String> getSelected(boolean isLike) {
		ArrayList<String> list = new ArrayList<String>();
		String str = "";
		if (isLike) {
			str = mSharedPreferences.getString(activity.mMemberId + "_like_" + activity.mObjUserId, "");
		} else {
			str = mSharedPreferences.getString(activity.mMemberId + "_hate_" + activity.mObjUserId, "");
		}
		if (!str.equals("")) {
			String[] strs = str.split("-");
			for (int i = 0; i < strs.length; i++) {
				list.add(strs[i]);
			}
		}
		return list;
	}

	/**
	 * @param isLike
	 *            是否是喜欢列表
	 * @Description:保存喜欢或者不喜欢列表
	 */
	public void saveSelected(boolean isLike) {
		// An empty list is stored as "", which getSelected reads back as no selection.
		SharedPreferences.Editor editor = mSharedPreferences.edit();

		if (isLike) {
			String ss = TextUtils.join("-", mLikeSelectedList);
			editor.putString(activity.mMemberId + "_like_" + activity.mObjUserId, ss);
		} else {
			String ss = TextUtils.join("-", mHateSelectedList);
			editor.putString(activity.mMemberId + "_hate_" + activity.mObjUserId, ss);
		}
		editor.commit();
	}

	/**
	 * @param isLike
	 *            是否是喜欢列表
	 * @return
	 * @Description:通过选择的喜欢或者不喜欢的列表来拼出不同的值
	 */
	public int getChoices(boolean isLike) {
		// Each selected position k sets bit k. For example, ["0","3","7"] gives 1 + 8 + 128 = 137.
		// Java int shifts use only the low five bits of k, so position 32 would set bit 0 again.
		int choices = 0;
		ArrayList<String> list;
		if (isLike) {
			list = mLikeSelectedList;
		} else {
			list = mHateSelectedList;
		}

		for (String string : list) {
			int k = Integer.parseInt(string);
			choices |= 1 << k;
		}
		return choices;
	}

	@Override
	public void onClick(View v) {
		Animation anim;
		switch (v.getId()) {
		case R.id.lay01:
			// Switches tabs only when the other tab is active, so tapping the current tab does
			// nothing.
			if (mHateTab.isChecked()) {
				mLikeTab.setChecked(true);
				mHateTab.setChecked(false);
                // The divider is visible only while the like list is shown.
                mDeviderTemp.setVisibility(View.VISIBLE);
				mLikeListView.setVisibility(View.VISIBLE);
				mHateListView.setVisibility(View.GONE);

				// Scales height from 0 to 1 around the absolute pivot (1, 0), so the list grows
				// downward from its top edge.
				anim = new ScaleAnimation(1f, 1f, 0.0f, 1f, 1f, 0.0f);
				anim.setDuration(235);
				mLikeListView.startAnimation(anim);
			}
			break;
		case R.id.lay02:
			if (mLikeTab.isChecked()) {
				mLikeTab.setChecked(false);
				mHateTab.setChecked(true);

                mDeviderTemp.setVisibility(View.GONE);
                mLikeListView.setVisibility(View.GONE);
                mHateListView.setVisibility(View.VISIBLE);

				// The pivot is at the bottom edge (1 relative to self), so this list grows upward
				// from the bottom.
				anim = new ScaleAnimation(1f, 1f, 0.0f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
						1f);
				anim.setDuration(235);
				mHateListView.startAnimation(anim);
			}
			break;
		default:
			break;
		}
	}
}
