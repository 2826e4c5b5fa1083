package com.talreren.sdk.exception;

/**
 * A picture could not be decoded within the memory at hand.
 */
@SuppressWarnings("serial")
public class OutOfMemeryException extends Exception {

	public OutOfMemeryException(String message) {
		super(message);
	}
}
