package com.talreren.welove.ui.wizardpager;

import android.os.Bundle;

/**
 * Callbacks from a wizard's pages to the model, and from the model to its listeners (the hosting
 * screens).
 */
public interface ModelCallbacks {

	/** A page's data (its {@link Page#getData()} bundle) changed. */
	void onPageDataChanged(Page page);

	/** The pages of the model were rebuilt. */
	void onPageTreeChanged();

	/** A page hands over an answer to keep; pageIndex is the page's place in the sequence. */
	void onPageDataChangedSave(int pageIndex, Bundle bundle);

	/** A page asks its host for an action, e.g. "rightButton" enabled or not. */
	void onPageAction(Bundle bundle);

	/** A page asks to move on (true) or back (false). */
	void onPagePrevNext(boolean pre_next);
}
