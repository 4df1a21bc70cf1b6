package com.zenlanor.fz.shouyouhelper.lib.http;

/**
 * Hands over the check codes the user entered, or reports that the check-code picture failed.
 */
public abstract interface StatusCallback {
	  public abstract void onCodeEntered(String code);
	  public abstract void onComplete();
}
