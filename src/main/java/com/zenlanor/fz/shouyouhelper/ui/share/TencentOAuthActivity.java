/*
 * Shows Tencent Weibo's authorization page in a WebView inside the OAuthV2AuthorizeWebView base
 * activity. onCreate reads the serialized oauth token from the intent, loads the URL the library
 * returns for it, and attaches a TencentWebViewClient given this activity, whose package-visible
 * fields it can reach. onDestroy releases the view and dialog.
 */
package com.zenlanor.fz.shouyouhelper.ui.share;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.lib.Logger;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

public class TencentOAuthActivity extends OAuthV2AuthorizeWebView
{
	ProgressDialog loadingDialog;
	WebView webView;
	com.tencent.weibo.f.a_2 oauthToken;
	private LinearLayout container;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 初始化webView
		container = new LinearLayout(this);
		webView = new WebView(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		container.addView(webView, params);
		setContentView(container);

		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras with an oauth entry; without extras this line
		// throws.
		oauthToken = (com.tencent.weibo.f.a_2) extras.getSerializable("oauth");
		String url = com.tencent.weibo.f.b.a(oauthToken);
		loadingDialog = new ProgressDialog(this);
		// Uses the same locale choice as the Renren page: CN, TW, otherwise English text.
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

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		webView.requestFocus();
		webView.loadUrl(url);
		Logger.logDebug(this, "loadUrl", url.toString());
		Log.i("TencentOAuthActivity", "WebView Starting....");

		TencentWebViewClient webViewClient = new TencentWebViewClient(this);
		webView.setWebViewClient(webViewClient);
	}

	@Override
	protected void onDestroy()
	{
		// super.onDestroy runs first; then the WebView is detached, destroyed and cleared, and the
		// dialog is dismissed and cleared.
		super.onDestroy();
		if (webView != null)
		{
			container.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
}
