/*
 * Shows an empty-data screen in the know-step flow. Tapping its layout asks the hosting
 * KnowStepActivity to run initState again.
 */
package com.talreren.welove.ee.fragment.knowstep;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreren.welove.ee.R;
import com.talreren.welove.ee.activity.KnowStepActivity;
import com.talreren.welove.ee.fragment.BaseTaskFragment;

public class NullDataFragment extends BaseTaskFragment
{
	public static NullDataFragment newInstance(Bundle bundle)
	{
		final NullDataFragment f = new NullDataFragment();
		f.setArguments(bundle);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated against the container without attaching to it. The view fields are inherited
		// from BaseTaskFragment.
		mRootView = inflater.inflate(R.layout.fragment_null_data, container, false);
		mNulllayout = (LinearLayout) mRootView.findViewById(R.id.nulllayout);
		mTagTextView = (TextView) mRootView.findViewById(R.id.nulltextview);
		// The cast assumes the host is always KnowStepActivity; any other host throws
		// ClassCastException on tap.
		mNulllayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((KnowStepActivity) getActivity()).initState();
			}
		});

		return mRootView;
	}
}
