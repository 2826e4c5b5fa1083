package com.talreren.welove.ui.wizardpager;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A wizard: its root page list, and the listeners (host screens) that hear about its pages. The
 * pages report to the model, which passes every report on to each listener.
 */
public abstract class AbstractWizardModel implements ModelCallbacks {

	protected Context mContext;
	protected PageList mRootPageList;

	private List<ModelCallbacks> mListeners = new ArrayList<ModelCallbacks>();

	protected AbstractWizardModel() {
	}

	protected abstract PageList onNewRootPageList(int pageSize);

	@Override
	public void onPageDataChanged(Page page) {
		for (int i = 0; i < mListeners.size(); i++) {
			mListeners.get(i).onPageDataChanged(page);
		}
	}

	@Override
	public void onPageTreeChanged() {
		for (int i = 0; i < mListeners.size(); i++) {
			mListeners.get(i).onPageTreeChanged();
		}
	}

	@Override
	public void onPageDataChangedSave(int pageIndex, Bundle bundle) {
		for (int i = 0; i < mListeners.size(); i++) {
			mListeners.get(i).onPageDataChangedSave(pageIndex, bundle);
		}
	}

	@Override
	public void onPageAction(Bundle bundle) {
		for (int i = 0; i < mListeners.size(); i++) {
			mListeners.get(i).onPageAction(bundle);
		}
	}

	@Override
	public void onPagePrevNext(boolean pre_next) {
		for (int i = 0; i < mListeners.size(); i++) {
			mListeners.get(i).onPagePrevNext(pre_next);
		}
	}

	public Page findByKey(String key) {
		return mRootPageList.findByKey(key);
	}

	/** The index of the page with this key in the current sequence, -1 if there is none. */
	public int findPageIndexByKey(String key) {
		List<Page> pages = getCurrentPageSequence();
		for (int i = 0; i < pages.size(); i++) {
			if (pages.get(i).getKey().equals(key)) {
				return i;
			}
		}
		return -1;
	}

	public void load(Bundle savedValues) {
		for (String key : savedValues.keySet()) {
			Page page = mRootPageList.findByKey(key);
			if (page != null) {
				page.resetData(savedValues.getBundle(key));
			}
		}
	}

	public Bundle save() {
		Bundle bundle = new Bundle();
		for (Page page : getCurrentPageSequence()) {
			bundle.putBundle(page.getKey(), page.getData());
		}
		return bundle;
	}

	public void registerListener(ModelCallbacks listener) {
		mListeners.add(listener);
	}

	public void unregisterListener(ModelCallbacks listener) {
		mListeners.remove(listener);
	}

	/** The pages in the order the wizard shows them. */
	public List<Page> getCurrentPageSequence() {
		ArrayList<Page> flattened = new ArrayList<Page>();
		mRootPageList.flattenCurrentPageSequence(flattened);
		return flattened;
	}
}
