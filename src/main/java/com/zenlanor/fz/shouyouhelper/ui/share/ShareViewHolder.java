/*
 * Holds the share screen's title, content editor, length label, image, status text and progress
 * bar. The fields start out null, and other helpers such as ContentLengthWatcher read them through
 * the activity.
 */
package com.zenlanor.fz.shouyouhelper.ui.share;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ShareViewHolder {
    final ShareActivity activity;

    TextView titleText;

    EditText contentEdit;

    TextView lengthText;

    ImageView imageIcon;

    TextView statusText;

    ProgressBar progressBar;

    ShareViewHolder(ShareActivity activity) {
        this.activity = activity;
    }
}
