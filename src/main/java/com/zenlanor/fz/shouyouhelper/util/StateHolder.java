package com.zenlanor.fz.shouyouhelper.util;

/** The last known network type and whether the mobile-network dialog is showing. */
final class StateHolder {
    private int lastNetType;
    private boolean dialogShown;

    int getLastNetType() {
        return lastNetType;
    }

    void setLastNetType(int type) {
        lastNetType = type;
    }

    boolean isDialogShown() {
        return dialogShown;
    }

    void setDialogShown(boolean shown) {
        dialogShown = shown;
    }
}
