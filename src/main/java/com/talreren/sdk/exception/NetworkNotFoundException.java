package com.talreren.sdk.exception;

/**
 * No network could be reached for a request.
 */
@SuppressWarnings("serial")
public class NetworkNotFoundException extends Exception {

	public NetworkNotFoundException(String message) {
		super(message);
	}
}
