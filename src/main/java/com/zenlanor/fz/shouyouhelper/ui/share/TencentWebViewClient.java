/*
 * Watches the OAuth pages in TencentOAuthActivity's WebView for a URL that carries access_token=.
 * When such a page starts loading, the part of the URL from that marker on is passed, together
 * with the activity's oauthToken, to the library call. The token object is then returned in an
 * Intent extra named "oauth" with result code 2, and the WebView is destroyed and the activity
 * finished. The loading dialog is shown at each page start and dismissed at each finish; load
 * errors are only logged, and SSL errors cancel the load.
 */
package com.zenlanor.fz.shouyouhelper.ui.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlanor.fz.shouyouhelper.lib.Logger;

final class TencentWebViewClient extends WebViewClient {
	final TencentOAuthActivity activity;

	TencentWebViewClient(TencentOAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		if(activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
			activity.webView.invalidate();
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.i("TencentOAuthActivity", "WebView onPageStarted...");
		// The logged URL is cut off before access_token=, so the token itself never reaches the
		// log. For example, "cb?x=1&access_token=abc" is logged as "cb?x=1&".
		Log.i("TencentOAuthActivity", "URL = " + (url.indexOf("access_token=") != -1
				? url.substring(0, url.indexOf("access_token=")) : url));

		if(activity.loadingDialog != null) {
			activity.loadingDialog.show();
		}
		/* 获取认证信息 */
		if (url.indexOf("access_token=") != -1) {
			// The substring keeps the marker itself: for "cb#access_token=abc&expires_in=60" the
			// value is "access_token=abc&expires_in=60".
			String token = url.substring(url.indexOf("access_token="));
			com.tencent.weibo.f.b.a(token, activity.oauthToken);

			Intent intent = new Intent();
			intent.putExtra("oauth", activity.oauthToken);
			activity.setResult(2, intent);
			
			view.destroyDrawingCache();
			view.destroy();
			activity.finish();
		}
		
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		Logger.logError(activity, "TencentOAuthActivity", "onReceivedError: errorCode = " + errorCode +
                ", description = " + description + ", failingUrl = " + failingUrl);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		Logger.logDebug(activity, "TencentOAuthActivity", "getUrl: " + view.getUrl());
		handler.cancel();
	}
}
