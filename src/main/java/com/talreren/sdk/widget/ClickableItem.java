package com.talreren.sdk.widget;

import android.view.View;

/**
 * A view whose OnClick behavior can be stored and read back via an OnClickListener.
 */
public interface ClickableItem {
	
	/**
	 * This sets the Clickable item's OnClick Behavior via an OnClickListener
	 * 
	 * @param listener the OnClickListener to store
	 */
	public void setViewOnClickAction(View.OnClickListener listener);
	
	/**
	 * Returns the OnClickListener stored via setViewOnClickAction.
	 * 
	 * @return OnClickListener
	 */
	public View.OnClickListener getViewOnClickAction();
}
