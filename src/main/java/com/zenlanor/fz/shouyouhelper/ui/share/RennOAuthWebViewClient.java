/*
 * Watches the Renren authorization WebView. Each page start shows the activity's loading dialog
 * and each page finish hides it, while the start URL decides the outcome. A URL under
 * RENREN_LOGIN_SUCCESS_URL yields the token fields, which are stored through TokenStore and
 * returned with RESULT_OK. The cancel and registration URLs just close the activity. Load errors
 * replace the page with plain error text, and SSL errors cancel the load.
 */
package com.zenlanor.fz.shouyouhelper.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.ShareInfo;
import com.zenlanor.fz.shouyouhelper.lib.Logger;
import com.zenlanor.fz.shouyouhelper.util.AppConfig;
import com.zenlanor.fz.shouyouhelper.api.TokenStore;

final class RennOAuthWebViewClient extends WebViewClient {
    final RennOAuthActivity activity;

    RennOAuthWebViewClient(RennOAuthActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
            this.activity.webView.invalidate();
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Turning # into ? moves fragment parameters into the query so Uri.getQueryParameter can
        // read them; for example, success#access_token=x&expires_in=3600 becomes
        // success?access_token=x&expires_in=3600. The rewritten URL is also the one super
        // receives.
        url = url.replace('#', '?');
        if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.show();
        }

        if (url.startsWith(AppConfig.RENREN_LOGIN_SUCCESS_URL)) {
            Uri uri = Uri.parse(url);

            String accessToken = uri.getQueryParameter("access_token");
            String scope = uri.getQueryParameter("scope");
            String macKey = uri.getQueryParameter("mac_key");
            String macAlgorithm = uri.getQueryParameter("mac_algorithm");
            String expiresIn = uri.getQueryParameter("expires_in");
            this.activity.webView.stopLoading();
            Intent intent = new Intent();
            intent.putExtra("access_token", accessToken);
            intent.putExtra("scope", scope);
            intent.putExtra("mac_key", macKey);
            intent.putExtra("mac_algorithm", macAlgorithm);
            intent.putExtra("token_type", this.activity.tokenType);
            // A missing expires_in becomes 0; a value that is not a whole number makes
            // Long.valueOf throw NumberFormatException.
            if (expiresIn == null) {
                expiresIn = "0";
            }
            // The token goes into ShareInfo fields: md5 holds the access token, startTime the
            // current time in seconds, endTime the expires_in count as sent, tip the MAC key and
            // remark the MAC algorithm.
            ShareInfo info = new ShareInfo();
            info.setMd5(accessToken);
            info.setStartTime(System.currentTimeMillis() / 1000);
            info.setEndTime(Long.valueOf(expiresIn));
            info.setTip(macKey);
            info.setRemark(macAlgorithm);
            TokenStore.saveRenrenInfo(activity, info);
            this.activity.authorized = true;
            // Only this path sets a result; the cancel and registration URLs below finish without
            // one.
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
        } else {
            if (url.startsWith("http-renren://cancel.tk/")) {
                this.activity.webView.stopLoading();
                this.activity.finish();
            } else if (url.startsWith("http://mreg.renren.com/reg/wljump.do")) {
                this.activity.webView.stopLoading();
                this.activity.finish();
            } else {
                // A data:text page, such as one loaded through loadData in onReceivedError, clears
                // allowBack, so onKeyDown no longer steps back in the WebView.
                if (url.startsWith("data:text")) {
                    this.activity.allowBack = false;
                }
            }
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The failing URL is kept in errorMessage. The page is stopped, cleared and blanked with
        // empty HTML, then replaced with the error text. The three strings are logged, with nulls
        // turned into empty text.
        this.activity.errorMessage = failingUrl;
        String errorTip = this.activity.getString(R.string.global_loadable_link_error_text);
        String reloadTip = this.activity.getString(R.string.refreshing);
        String close = this.activity.getString(R.string.close2);
        view.stopLoading();
        view.clearView();
        view.getSettings().setDefaultTextEncodingName("UTF-8");
        view.loadData("", "text/html", "UTF-8");
        if (errorTip == null) {
            errorTip = "";
        }
        if (reloadTip == null) {
            reloadTip = "";
        }
        if (close == null) {
            close = "";
        }
        Logger.logError(this.activity, "RennOAuthActivity_loadErrorPage", errorTip + "  " + reloadTip + "  " + close);
        view.loadData(errorTip, "text/html; charset=UTF-8", null);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger.logDebug(this.activity, "RennOAuthActivity", "onReceivedSslError ");
        // Cancelling the handler stops the load at any certificate error instead of proceeding.
        handler.cancel();
    }
}
