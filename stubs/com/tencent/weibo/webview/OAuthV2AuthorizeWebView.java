package com.tencent.weibo.webview;

import android.app.Activity;

/** Stand-in for the Tencent Weibo SDK's authorization page; the app's subclass builds its own WebView. */
public class OAuthV2AuthorizeWebView extends Activity {
}
