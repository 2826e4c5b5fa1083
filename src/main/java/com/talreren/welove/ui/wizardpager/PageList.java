/*
 * The ordered pages of a wizard. findByKey returns the first match in list order, or null.
 * Flattening appends each page's own sequence in turn.
 */
package com.talreren.welove.ui.wizardpager;

import java.util.ArrayList;

/**
 * The pages of a wizard, in order.
 */
public class PageList extends ArrayList<Page> {

	public PageList() {
	}

	public Page findByKey(String key) {
		for (Page childPage : this) {
			Page found = childPage.findByKey(key);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public void flattenCurrentPageSequence(ArrayList<Page> dest) {
		for (Page childPage : this) {
			childPage.flattenCurrentPageSequence(dest);
		}
	}
}
