/*
 * Action tied to a ConfirmDialog over an AccountBoxFragment: onAction opens RelevanceActivity
 * through the fragment's host activity, then dismisses the dialog passed in at construction.
 */
package com.zenlanor.fz.shouyouhelper.ui.gift;

import android.content.Intent;

import com.zenlanor.fz.shouyouhelper.ui.setting.RelevanceActivity;
import com.zenlanor.fz.shouyouhelper.ui.widget.ActionListener;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;

final class AccountBoxRelevanceListener implements ActionListener {

    final AccountBoxFragment fragment;
    final ConfirmDialog dialog;

    AccountBoxRelevanceListener(AccountBoxFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onAction() {
        // The fragment must still be attached here, because both calls go through getActivity().
        Intent intent = new Intent(fragment.getActivity(), RelevanceActivity.class);
        fragment.getActivity().startActivity(intent);
        dialog.dismiss();
    }
}
