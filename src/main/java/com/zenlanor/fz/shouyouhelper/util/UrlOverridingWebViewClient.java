package com.zenlanor.fz.shouyouhelper.util;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Loads every link in the same WebView. */
public class UrlOverridingWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
