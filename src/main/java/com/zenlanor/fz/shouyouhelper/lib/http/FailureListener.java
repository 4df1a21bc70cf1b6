package com.zenlanor.fz.shouyouhelper.lib.http;

/**
 * Called after a request ends, whatever the outcome.
 */
public interface FailureListener {
	void onRequestFinished(RequestError error);
}
