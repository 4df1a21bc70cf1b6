package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ServerWebView extends WebView {
	ServerWebViewListener listener;

	/**
	 * 
	 * Description:开服信息展现的WebView <br>
	 * 
	 * @param context
	 */
	public ServerWebView(Context context) {
		super(context);
	}

	public ServerWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setListener(ServerWebViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void loadUrl(String url) {
		// JavaScript and a fresh client are set on every call, before super.loadUrl, so this load
		// already uses them. Each call also starts its own UrlCheckThread.
		this.getSettings().setJavaScriptEnabled(true);
		this.setWebViewClient(new ServerWebViewClient(this));
		super.loadUrl(url);
		
		new UrlCheckThread(this, url).start();
	}

	/** UrlCheckThread found the address failing: reported to the listener as a load error. */
	final void showError() {
		if (listener != null) {
			listener.onLoadError();
		}
	}

	/** UrlCheckThread found the address answering 200: reported as a finished load. */
	final void showPage() {
		if (listener != null) {
			listener.onLoadFinished();
		}
	}

	Handler handler = new ServerWebViewHandler(this);
}
