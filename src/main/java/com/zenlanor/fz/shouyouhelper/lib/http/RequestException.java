/*
 * Checked exception for request failures, with or without a message.
 */
package com.zenlanor.fz.shouyouhelper.lib.http;

public final class RequestException extends Exception {
	public RequestException() {
	}

	public RequestException(String message) {
		super(message);
	}
}
