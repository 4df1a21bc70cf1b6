/*
 * Forwards page events of a ServerWebView to its listener: a finished page calls onLoadFinished
 * and a received error calls onLoadError, each only when a listener is set. Page starts are
 * ignored.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.zenlanor.fz.shouyouhelper.util.UrlOverridingWebViewClient;

final class ServerWebViewClient extends UrlOverridingWebViewClient
{
	final ServerWebView view;

	ServerWebViewClient(ServerWebView view)
	{
		this.view = view;
	}

	@Override
	public final void onPageFinished(WebView view, String url)
	{
		// this.view is the ServerWebView field; the parameter of the same name is the WebView.
		if (this.view.listener != null)
		{
			this.view.listener.onLoadFinished();
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon)
	{
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		if (this.view.listener != null)
		{
			this.view.listener.onLoadError();
		}
	}

}
