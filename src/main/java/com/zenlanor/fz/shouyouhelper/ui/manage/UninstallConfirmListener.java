/*
 * Runs when the uninstall confirm dialog is accepted. It looks up the game at the
 * InstalledFragment's selectedPosition in the cached installed list and asks ToolUtil to uninstall
 * its package. It then clears the selection, refreshes the list and dismisses the dialog.
 */
package com.zenlanor.fz.shouyouhelper.ui.manage;

import com.zenlanor.fz.shouyouhelper.model.GameBrief;
import com.zenlanor.fz.shouyouhelper.ui.widget.ActionListener;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.util.List;

final class UninstallConfirmListener implements ActionListener {
    final InstalledFragment fragment;
    final ConfirmDialog dialog;

    // constructors
    UninstallConfirmListener(InstalledFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onAction() {
        List<GameBrief> installedGames = fragment.application.getAppInfoCache().getInstalledGames();
        // The selection is checked again at confirm time because the list may have changed while
        // the dialog was open; an invalid index skips the uninstall.
        if (installedGames.size() > fragment.selectedPosition && fragment.selectedPosition != -1) {
            try {
                GameBrief game = installedGames.get(fragment.selectedPosition);
                ToolUtil.uninstallApp(fragment.application, game.getPackageName());
                // The selection is cleared only after uninstallApp returns without throwing; a
                // failure is printed and leaves the selection as it was.
                fragment.selectedPosition = -1;
                fragment.refreshView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Dismissed on every path, whether or not an uninstall was attempted.
        dialog.dismiss();
    }
}
