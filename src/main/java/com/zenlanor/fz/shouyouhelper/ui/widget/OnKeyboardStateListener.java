package com.zenlanor.fz.shouyouhelper.ui.widget;

/**
 * Listener field of LinearImmLayout; the layout never calls it.
 */
public interface OnKeyboardStateListener {
}
