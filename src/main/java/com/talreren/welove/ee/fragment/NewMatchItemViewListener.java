/*
 * Declares one callback that receives the MatchItemDetail of a clicked item.
 */
package com.talreren.welove.ee.fragment;

import com.talreren.welove.ee.entity.MatchItemDetail;

public interface NewMatchItemViewListener {
	void onItemClick(MatchItemDetail matchdetail);
}
