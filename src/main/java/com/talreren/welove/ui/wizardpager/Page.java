package com.talreren.welove.ui.wizardpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * One page of a wizard. Its data lives in a Bundle that the page's fragment fills; the page tells
 * its model (the ModelCallbacks it was made with) about changes, and the model tells the host.
 */
public abstract class Page {

	protected ModelCallbacks mCallbacks;

	/** The page's current data, filled by its fragment. */
	protected Bundle mData = new Bundle();
	protected String mTitle;
	protected boolean mRequired = false;

	protected Page(ModelCallbacks callbacks, String title) {
		mCallbacks = callbacks;
		mTitle = title;
	}

	public Bundle getData() {
		return mData;
	}

	public boolean isRequired() {
		return mRequired;
	}

	/** The title is unique within a model, so it serves as the page's key. */
	public String getKey() {
		return mTitle;
	}

	public abstract Fragment createFragment(Bundle bundle);

	public abstract void getReviewItems(ArrayList<ReviewItem> dest);

	/** A page is complete unless a subclass says otherwise. */
	public boolean isCompleted() {
		return true;
	}

	public Page findByKey(String key) {
		return getKey().equals(key) ? this : null;
	}

	public void flattenCurrentPageSequence(ArrayList<Page> dest) {
		dest.add(this);
	}

	public void resetData(Bundle data) {
		mData = data;
		notifyDataChanged();
	}

	public void notifyDataChanged() {
		mCallbacks.onPageDataChanged(this);
	}

	public void notifyDataChangedSave(int pageIndex, Bundle bundle) {
		mCallbacks.onPageDataChangedSave(pageIndex, bundle);
	}

	public void notifyPageChanged(boolean pre_next) {
		mCallbacks.onPagePrevNext(pre_next);
	}

	public void notifyPageAction(Bundle bundle) {
		mCallbacks.onPageAction(bundle);
	}
}
