/*
 * Click callback that takes either a flat item index or a group and child position.
 */
package com.talreren.welove.ee.fragment.knowstep;

import android.view.View;

public interface IChildViewClickListener {
	void OnChildViewClick(View v, int position);

	void OnChildViewClick(View v, int groupPosition, int childPosition);
}
