/*
 * Checked exception carrying an optional detail message.
 */
package com.zenlanor.fz.bundle.network;

public final class HttpException extends Exception {
	
	public HttpException() {
		super();
	}

	public HttpException(String detailMessage) {
		super(detailMessage);
	}
}
