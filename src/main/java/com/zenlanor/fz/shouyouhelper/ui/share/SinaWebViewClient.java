/*
 * Drives the OAuth page in SinaOAuthActivity's WebView. It shows the activity's loading dialog
 * while pages load, and hides it and reveals the WebView when a page finishes. At each page start
 * it checks for the app's redirect URL: the first page whose URL starts with it is handed to
 * activity.handleRedirectUrl and loading stops, while later matches load like ordinary pages. Load
 * errors reach the activity's auth listener as a WeiboException, and SSL errors cancel the load.
 */
package com.zenlanor.fz.shouyouhelper.ui.share;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlanor.fz.shouyouhelper.lib.Logger;
import com.sina.weibo.sdk.exception.WeiboException;

final class SinaWebViewClient extends WebViewClient {
    final SinaOAuthActivity activity;

	/**
	 * Set once the redirect has been passed on, so handleRedirectUrl runs at most once for each
	 * client instance.
	 */
	private boolean redirectHandled = false;

    SinaWebViewClient(SinaOAuthActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onPageFinished(WebView view, String url) {
    	Logger.logDebug(activity, "SinaOAuthActivity", "onPageFinished URL: " + url);
        super.onPageFinished(view, url);
        // The destroyed check keeps dialog calls away from an activity that has already been torn
        // down.
        if (!activity.destroyed && null != activity.loadingDialog) {
        	activity.loadingDialog.dismiss();
        }
        activity.webView.setVisibility(View.VISIBLE);
    }

    @Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
    	Logger.logDebug(activity, "SinaOAuthActivity", "onPageStarted URL: " + url);
    	
    	if (url.startsWith(activity.weiboAuth.getAuthInfo().getRedirectUrl()) && !redirectHandled) {

			redirectHandled = true;
			activity.handleRedirectUrl(url);
			
			view.stopLoading();

		} else {

			super.onPageStarted(view, url, favicon);
			
			// The isShowing check avoids calling show on a dialog that is already visible when
			// several pages start in a row.
			if (!activity.destroyed && null != activity.loadingDialog &&!activity.loadingDialog.isShowing()){
				activity.loadingDialog.show();
			}
		}
    }

    @Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.logDebug(activity, "SinaOAuthActivity", "onReceivedError: errorCode = " + errorCode +
                    ", description = " + description + ", failingUrl = " + failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);

    	if (null != activity.authListener) {
	        // The message joins description, error code and failing URL with no separators between
	        // them.
	        activity.authListener.onWeiboException(
					new WeiboException(description + errorCode + failingUrl));
    	}
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Logs the activity's auth URL rather than the page that failed, then cancels, which stops
        // this page load.
        Logger.logDebug(activity, "SinaOAuthActivity", "getUrl: " + activity.authUrl);
        handler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.logDebug(activity, "SinaOAuthActivity", "load URL: " + url);
        return super.shouldOverrideUrlLoading(view, url);
    }
}
