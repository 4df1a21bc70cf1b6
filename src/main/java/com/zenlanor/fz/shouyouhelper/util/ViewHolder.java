package com.zenlanor.fz.shouyouhelper.util;

import android.view.View;

final class ViewHolder {
    View primaryView;
    View secondaryView;
}
