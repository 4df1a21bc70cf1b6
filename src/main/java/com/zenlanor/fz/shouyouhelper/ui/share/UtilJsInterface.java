/*
 * Carries the Renren authorization activity into the WebView's androidutil JavaScript bridge; it
 * declares no methods.
 */
package com.zenlanor.fz.shouyouhelper.ui.share;

final class UtilJsInterface {
    final RennOAuthActivity activity;

    UtilJsInterface(RennOAuthActivity activity) {
        super();
        this.activity = activity;
    }

}
