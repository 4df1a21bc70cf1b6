/*
 * Checked exception with an optional detail message for request failures.
 */
package com.zenlanor.fz.bundle.network;

public final class RequestException extends Exception {
    public RequestException() {
    }

    public RequestException(String detailMessage) {
        super(detailMessage);
    }
}
