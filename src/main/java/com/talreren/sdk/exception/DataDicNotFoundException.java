package com.talreren.sdk.exception;

/**
 * The data dictionary could be read neither from its downloaded file nor from the asset.
 */
@SuppressWarnings("serial")
public class DataDicNotFoundException extends Exception {

	public DataDicNotFoundException(String message) {
		super(message);
	}
}
