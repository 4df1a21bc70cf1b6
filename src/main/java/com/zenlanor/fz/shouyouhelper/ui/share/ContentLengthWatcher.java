/*
 * Keeps the share screen's remaining-length label in step with the text being typed. On each text
 * change it subtracts the current text length from the character limit the activity holds for its
 * selected channel, and shows the result through a formatted string resource. The label turns red
 * when exactly zero characters remain and goes back to dark grey otherwise. Only channel values 2,
 * 3 and 4 are handled; for any other value the label is left as it was.
 */
package com.zenlanor.fz.shouyouhelper.ui.share;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.zenlanor.fz.shouyouhelper.R;

final class ContentLengthWatcher implements TextWatcher {
    final ShareActivity activity;

    ContentLengthWatcher(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // shareChannel is read again on every edit, so a change of channel only shows up in the
        // label at the next keystroke.
        switch (activity.shareChannel) {
            case 2:
                activity.viewHolder.lengthText.setText(
                        activity.getString(R.string.share_content_length,
                                activity.sinaLimit - s.toString().length()));
                // The label is red only at exactly zero. With a limit of 140, 140 characters give
                // 0 and turn it red, while 141 characters give -1, which is not zero, so the label
                // is grey again.
                if ((activity.sinaLimit - s.toString().length()) == 0) {
                    activity.viewHolder.lengthText.setTextColor(Color.RED);
                } else {
                    activity.viewHolder.lengthText.setTextColor(activity.getResources().getColor(
                            R.color.grey_dark));
                }
                break;
            case 3:
                activity.viewHolder.lengthText.setText(
                        activity.getString(R.string.share_content_length,
                                activity.tencentLimit - s.toString().length()));
                if ((activity.tencentLimit - s.toString().length()) == 0) {
                    activity.viewHolder.lengthText.setTextColor(Color.RED);
                } else {
                    activity.viewHolder.lengthText.setTextColor(activity.getResources().getColor(
                            R.color.grey_dark));
                }
                break;
            case 4:
                activity.viewHolder.lengthText.setText(
                        activity.getString(R.string.share_content_length,
                                activity.renrenLimit - s.toString().length()));
                if ((activity.renrenLimit - s.toString().length()) == 0) {
                    activity.viewHolder.lengthText.setTextColor(Color.RED);
                } else {
                    activity.viewHolder.lengthText.setTextColor(activity.getResources().getColor(
                            R.color.grey_dark));
                }
                break;
        }
    }
}
