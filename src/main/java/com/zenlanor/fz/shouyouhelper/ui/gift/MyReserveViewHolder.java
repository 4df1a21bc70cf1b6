/*
 * Row widget cache for the reservation list; MyReserveAdapter wires cancelButton, a TextView, to
 * the fragment and tags it with the row's model.
 */
package com.zenlanor.fz.shouyouhelper.ui.gift;

import android.widget.ImageView;
import android.widget.TextView;

final class MyReserveViewHolder {
    ImageView iconView;
    ImageView notifyIcon;
    TextView nameText;
    TextView deadTimeText;
    TextView cancelButton;

    private MyReserveViewHolder() {
    }

    // Package-visible entry to the private constructor
    MyReserveViewHolder(byte unused) {
	this();
    }
}
