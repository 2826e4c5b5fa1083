/*
 * Shared JSON key names; STATUS is the text "status_fir" rather than "status", so any lookup with
 * it must match that exact key.
 */
package com.talreren.welove.constant;

public class JsonDataKey {

	/***公用类*/
	public static final String STATUS = "status_fir";
	public static final String MSG = "msg";
	public static final String DATA = "data";
	public static final String DICTIONARY = "dictionary";
	public static final String VERSION = "version";

}
