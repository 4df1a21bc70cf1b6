/*
 * Carries the Renren authorization activity into the WebView's androidoauth JavaScript bridge; it
 * declares no methods.
 */
package com.zenlanor.fz.shouyouhelper.ui.share;

final class OAuthJsInterface {
    final RennOAuthActivity activity;

    OAuthJsInterface(RennOAuthActivity activity) {
        super();
        this.activity = activity;
    }
}
