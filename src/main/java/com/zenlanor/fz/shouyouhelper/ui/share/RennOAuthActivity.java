/*
 * Runs Renren authorization in a full-screen WebView. onCreate fixes the client id, scope and
 * token type; setupWebView builds the WebView, its RennOAuthWebViewClient and a locale-specific
 * loading dialog; and loadAuthUrl opens the authorization page. The WebView client drives the rest
 * through the package-visible fields: it reads tokenType, sets authorized and allowBack, and shows
 * or hides loadingDialog. Back either walks the WebView history or, when the intent carries
 * fromoauth, restarts authorization with the intent's apikey and scope; otherwise it closes the
 * page.
 */
package com.zenlanor.fz.shouyouhelper.ui.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.util.AppConfig;

public class RennOAuthActivity extends Activity
{

	private RennOAuthWebViewClient webViewClient;
	WebView webView;
	private static final Object marker = "a";
	private Handler handler;
	private String clientId; // 人人应用的client_id
	private String scope; // 权限组
	/**
	 * Sent as token_type in the authorization URL and copied into the result intent by the WebView
	 * client.
	 */
	String tokenType; // mac != bearer
	boolean authorized; // 是否已经授权

	/**
	 * Cleared by the WebView client once a data:text page starts, after which onKeyDown stops
	 * walking the WebView history.
	 */
	boolean allowBack; // 是否允许回退操作
	String errorMessage;

	ProgressDialog loadingDialog;

	private boolean fromRegister;

	public RennOAuthActivity()
	{
		authorized = false;
		allowBack = true;
		handler = new Handler();
	}

	// 执行webView的一些初始化配置
	private void setupWebView()
	{
		// Each call creates a fresh WebView and dialog and replaces the content view, so onKeyDown
		// can rebuild the page while the old view still exists.
		webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webViewClient = new RennOAuthWebViewClient(this);

		webView.setWebViewClient(webViewClient);

		webView.addJavascriptInterface(new OAuthJsInterface(this), "androidoauth");
		webView.addJavascriptInterface(new UtilJsInterface(this), "androidutil");

		// 初始化loading show
		loadingDialog = new ProgressDialog(this);
		// The locale's country picks the loading text: CN gets the cn string, TW gets the tw
		// string and every other country gets the en string, so zh_TW shows the tw text.
		if (getResources().getConfiguration().locale.getCountry().equals("CN"))
		{
			loadingDialog.setMessage(getString(R.string.share_loading_cn));
		}
		else
		{
			if (getResources().getConfiguration().locale.getCountry().equals("TW"))
			{
				loadingDialog.setMessage(getString(R.string.share_loading_tw));
			}
			else
			{
				loadingDialog.setMessage(getString(R.string.share_loading_en));
			}
		}

	}

	// 获取授权页地址
	private void loadAuthUrl()
	{
		String url = AppConfig.RENREN_AUTH_URL;
		StringBuilder params = new StringBuilder();

		// Parameters are joined as key=value pairs with &, and the values are appended as they
		// are, with no encoding. The result is attached straight to RENREN_AUTH_URL, so that URL's
		// own text must end where the query begins.
		params.append("client_id").append("=").append(this.clientId).append("&")
				.append("redirect_uri").append("=").append(AppConfig.RENREN_LOGIN_SUCCESS_URL).append("&")
				.append("scope").append("=").append(this.scope).append("&")
				.append("token_type").append("=").append(this.tokenType);
		String query = params.toString();

		query = url + query;
		this.webView.loadUrl(query);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = this.getIntent();
		this.fromRegister = intent.getBooleanExtra("registe", false);
		this.clientId = AppConfig.RENREN_APP_SECRET;
		this.scope = "read_user_blog read_user_photo read_user_status read_user_album read_user_feed read_user_comment read_user_share publish_blog publish_share send_notification photo_upload status_update create_album publish_comment publish_feed operate_like";
		this.tokenType = "mac";
		this.setupWebView();
		this.loadAuthUrl();
	}

	@Override
	protected void onDestroy()
	{
		// The WebView is torn down before super.onDestroy and the dialog after it; the null checks
		// cover a view or dialog that is already cleared.
		if(this.webView != null)
		{
			this.webView.removeAllViews();
			this.webView.stopLoading();
			this.webView.destroy();
			this.webView = null;
		}

		super.onDestroy();

		if(this.loadingDialog != null)
		{
			this.loadingDialog.dismiss();
			this.loadingDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Going back in the WebView consumes the event. Otherwise, unless the "fromoauth" branch
			// returns true, super still handles Back and closes the activity.
			if(this.webView.canGoBack() && this.allowBack)
			{
				this.webView.goBack();
				return true;
			}

			Intent intent = this.getIntent();
			if(intent.getBooleanExtra("fromoauth", false))
			{

				// The flags are cleared on the activity's own intent, so a second Back takes the
				// ordinary path and closes the page.
				intent.putExtra("fromoauth", false);
				intent.putExtra("registe", false);
				this.clientId = intent.getStringExtra("apikey");
				this.scope = intent.getStringExtra("scope");
				// The new WebView is built and set as content before the old one is stopped and
				// destroyed; tokenType stays mac.
				WebView oldWebView = this.webView;
				ProgressDialog oldDialog = this.loadingDialog;
				this.setupWebView();
				oldWebView.stopLoading();
				oldWebView.destroy();
				oldDialog.dismiss();
				this.loadAuthUrl();

				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
