package com.talreren.welove.ee.fragment.knowstep;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.KnowStepActivity;

/**
 * Base of the know-step pages that show an expandable list. The subclass fills the list in
 * initDatas, handles row taps in onChildrenClick and sends its choices in uploadDatas, which the
 * activity's right action calls. Groups stay expanded: a tap on a group header is consumed.
 */
public abstract class KnowStepExpandableListFragment extends Fragment {

	protected KnowStepActivity activity;
	protected ExpandableListView mExpandableListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_know_step_list, container, false);
		activity = (KnowStepActivity) getActivity();
		mExpandableListView = (ExpandableListView) rootView.findViewById(R.id.expendedListview);
		mExpandableListView.setGroupIndicator(null);
		mExpandableListView.setDividerHeight(0);
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				return onChildrenClick(parent, v, groupPosition, childPosition, id);
			}
		});
		initDatas();
		return rootView;
	}

	/**
	 * 初始化数据
	 */
	public abstract void initDatas();

	/**
	 * 列表子项点击
	 */
	public abstract boolean onChildrenClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id);

	/**
	 * 上传数据；只显示内容的页面没有要上传的
	 */
	public void uploadDatas() {
	}
}
