/*
 * Holds string constants, each equal to a fragment class name or the bare word Fragment.
 */
package com.talreren.welove.constant;

public class FragmentTag {

	public static final String FRAGMENT = "Fragment";

	public static final String PHOTOPREVIEW_FRAGMENT = "PhotoPreviewFragment";
	public static final String WELCOME_FRAGMENT = "WelcomeFragment";
}
