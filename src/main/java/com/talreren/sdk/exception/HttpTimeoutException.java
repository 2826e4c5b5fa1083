package com.talreren.sdk.exception;

/**
 * The server did not answer in time.
 */
@SuppressWarnings("serial")
public class HttpTimeoutException extends Exception {

	public HttpTimeoutException(String message) {
		super(message);
	}
}
