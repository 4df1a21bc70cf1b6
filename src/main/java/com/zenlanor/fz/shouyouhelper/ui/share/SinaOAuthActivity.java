/*
 * Shows Sina Weibo's mobile authorization page for the authorization-code flow, in a WebView
 * hosted by a white RelativeLayout. onCreate builds the authorize URL, creates a SinaAuthListener
 * and a WeiboAuth, clears cookies for that URL and starts loading into a still-hidden WebView
 * handled by SinaWebViewClient. handleRedirectUrl turns a redirect URL it is given into a success
 * or error call on the listener. Back reports cancellation, and onDestroy releases the WebView and
 * dialog and sets destroyed.
 */
package com.zenlanor.fz.shouyouhelper.ui.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.zenlanor.fz.shouyouhelper.lib.SinaAuthListener;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboAuthException;
import com.sina.weibo.sdk.utils.NetworkHelper;
import com.sina.weibo.sdk.utils.ResourceManager;
import com.sina.weibo.sdk.utils.Utility;

import java.util.LinkedHashMap;
import java.util.Map;

public class SinaOAuthActivity extends Activity
{
	WeiboAuth weiboAuth;
	String authUrl;
	WeiboAuthListener authListener;

	// loading
	ProgressDialog loadingDialog;
	private RelativeLayout rootLayout;
	WebView webView;
	/**
	 * Set only at the end of onDestroy, after the WebView and dialog are released.
	 */
	boolean destroyed = false;

	private static int translucentTheme = android.R.style.Theme_Translucent_NoTitleBar;

	// 处理授权回调地址，成功则通知监听并关闭页面
	void handleRedirectUrl(String url)
	{
		// Success requires both error and error_code to be absent. Otherwise a WeiboAuthException
		// is reported and the page stays open. On success the listener trades the code for a
		// token; the page sets its result and finishes when that exchange has answered
		// (ShareHelper), so callers find the token stored on RESULT_OK.
		Bundle values = Utility.parseUrl(url);
		String error = values.getString("error");
		String errorCode = values.getString("error_code");
		String errorDescription = values.getString("error_description");
		if (error == null && errorCode == null)
		{
			authListener.onComplete(values);
		}
		else
		{
			authListener.onWeiboException(new WeiboAuthException(errorCode, error, errorDescription));
		}
	}

	@Override
	public void onBackPressed()
	{
		// super finishes the activity first; onCancel follows only when a listener exists.
		super.onBackPressed();
		if (authListener != null)
		{
			authListener.onCancel();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A LinkedHashMap keeps the parameters in insertion order in the packed query. The same
		// app key, redirect URI and scope are passed to WeiboAuth below, so they must change
		// together.
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("client_id", "YOUR_SINA_APP_KEY");
		parameters.put("redirect_uri", "https://api.weibo.com/oauth2/default.html");
		parameters.put("scope",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// response_type code requests the code flow, and display mobile asks for the phone layout.
		parameters.put("response_type", "code");
		parameters.put("display", "mobile");
		authUrl = "https://open.weibo.cn/oauth2/authorize?" + Utility.packUrl(parameters);
		authListener = new SinaAuthListener(this);
		weiboAuth = new WeiboAuth(this, "YOUR_SINA_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 等待框
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(ResourceManager.getString(this, 1));

		rootLayout = new RelativeLayout(this);
		// add webview
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSavePassword(false);
		SinaWebViewClient webViewClient = new SinaWebViewClient(this);
		webView.setWebViewClient(webViewClient);
		// 设置具有焦点
		webView.requestFocus();
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// The WebView starts hidden while the page loads.
		webView.setVisibility(View.INVISIBLE);
		// Cookies for the authorize URL are cleared before loading, so an earlier login session's
		// cookies are not sent.
		NetworkHelper.clearCookies(this, authUrl);
		webView.loadUrl(authUrl);
		// add relative
		RelativeLayout.LayoutParams marginParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		rootLayout.setBackgroundColor(this.getResources().getColor(android.R.color.white));
		rootLayout.addView(webView, webViewParams);

		rootLayout.setGravity(Gravity.CENTER);
		Drawable drawable = ResourceManager.getDrawable(this, 2);
		// The side margin is half the drawable's width plus one pixel, and the top margin is 25
		// dp: at density 2.0 the top is 50 px, and a 40 px drawable gives 21 px sides.
		int padding = drawable.getIntrinsicWidth() / 2 + 1;
		int topPadding = (int) (25 * dm.density);
		marginParams.setMargins(padding, topPadding, padding, padding);
		// addContentView is used rather than setContentView; the root fills the window.
		addContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onDestroy()
	{
		// super.onDestroy runs first. The WebView is detached from the layout before it is stopped
		// and destroyed, and the dialog is dismissed only if it is still showing.
		super.onDestroy();
		if (webView != null)
		{
			rootLayout.removeView(webView);
			webView.stopLoading();
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
		destroyed = true;
	}
}
