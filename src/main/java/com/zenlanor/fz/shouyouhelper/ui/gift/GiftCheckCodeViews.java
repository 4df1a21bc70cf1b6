/*
 * Holder for the views of GiftCheckCodeDialog: the dialog's initViews fills each public field once
 * with findViewById, and the rest of the dialog reads them from here. The owning dialog is kept in
 * a final field.
 */
package com.zenlanor.fz.shouyouhelper.ui.gift;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

public final class GiftCheckCodeViews {

    public ImageView captchaView;
    public ImageView codeImage1;
    public ImageView codeImage2;
    public ImageView codeImage3;
    public ImageView codeImage4;
    public ImageButton deleteButton;
    public ProgressBar progressBar;
    public TableLayout chooseLayout;
    public TextView changeOtherView;
    public TextView codeInputTip;
    public TextView titleView;
    final GiftCheckCodeDialog dialog;

    public GiftCheckCodeViews(GiftCheckCodeDialog dialog) {
        this.dialog = dialog;
    }
}
