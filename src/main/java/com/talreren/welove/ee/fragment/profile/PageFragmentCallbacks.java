/*
 * Lets a question fragment find its wizard Page and that page's index by key.
 */
package com.talreren.welove.ee.fragment.profile;

import com.talreren.welove.ui.wizardpager.Page;

public interface PageFragmentCallbacks{

	Page onGetPage(String key);

	int onGetPageIndex(String key);
}
