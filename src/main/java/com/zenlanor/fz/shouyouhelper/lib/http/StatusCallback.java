package com.zenlanor.fz.shouyouhelper.lib.http;

/**
 * Reports an operation as either failed with a message or completed.
 */
public abstract interface StatusCallback {
	  public abstract void onFailure(String s);
	  public abstract void onComplete();
}
