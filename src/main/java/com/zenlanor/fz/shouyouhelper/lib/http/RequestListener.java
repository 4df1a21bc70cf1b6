/*
 * Joins all six listener roles, so one object can be passed to NetRequest.setListener.
 */
package com.zenlanor.fz.shouyouhelper.lib.http;

public abstract interface RequestListener extends
		StartListener,CancelListener
		, DownloadErrorListener, FailureListener,
		DownloadProgressListener, SuccessListener {
}
