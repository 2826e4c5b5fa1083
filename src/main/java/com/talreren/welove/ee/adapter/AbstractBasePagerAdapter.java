/*
 * Adapter base that also requires subclasses to report a page size.
 */
package com.talreren.welove.ee.adapter;

import android.support.v4.view.PagerAdapter;

public abstract class AbstractBasePagerAdapter extends PagerAdapter {

	public abstract int getPageSize();
}
