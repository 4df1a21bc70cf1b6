/*
 * Handles the confirm action of the picture ConfirmDialog. It closes the dialog, switches the
 * no-picture setting on in SettingsStore and shows a success toast on the HomeActivity.
 */
package com.zenlanor.fz.shouyouhelper.ui.home;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.SettingsStore;
import com.zenlanor.fz.shouyouhelper.ui.widget.ActionListener;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

final class NoPictureSettingListener implements ActionListener {
    final HomeActivity activity;
    final ConfirmDialog dialog;
    final SettingsStore settings;

    NoPictureSettingListener(HomeActivity homeActivity,
            ConfirmDialog pictureDialog, SettingsStore settingsStore) {
        activity = homeActivity;
        dialog = pictureDialog;
        settings = settingsStore;
    }

    @Override
    public final void onAction() {
        // The dialog is dismissed before the setting is written, so it closes even if saving fails
        // later.
        dialog.dismiss();
        // This always writes true; this listener never turns the setting off.
        settings.setNoPicture(true);
        ToolUtil.showToast(activity,
                activity.getString(R.string.no_picture_setting_success));
    }
}
