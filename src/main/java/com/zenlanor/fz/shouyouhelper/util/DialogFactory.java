package com.zenlanor.fz.shouyouhelper.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.UpdateModel;
import com.zenlanor.fz.shouyouhelper.ui.widget.ConfirmDialog;

/** Every dialog made here is already showing when returned. */
public final class DialogFactory {

    private static ConfirmDialog show(Context context, String title, String message, boolean ok, boolean cancel) {
        ConfirmDialog dialog = new ConfirmDialog(context, title, message, ok, cancel, true);
        dialog.show();
        return dialog;
    }

    /** OK and cancel; the caller sets the confirm callback. */
    public static ConfirmDialog createMessageDialog(Context context, String title, String message) {
        return show(context, title, message, true, true);
    }

    public static ConfirmDialog createConfirmDialog(Context context, String message) {
        return show(context, context.getString(R.string.tips), message, true, true);
    }

    public static ConfirmDialog createDeleteDialog(Context context, String message) {
        return show(context, context.getString(R.string.delete), message, true, true);
    }

    public static ConfirmDialog createPhoneBindDialog(Activity activity, String message) {
        return show(activity, activity.getString(R.string.setting_relevance), message, true, true);
    }

    /** No buttons: a progress note the caller dismisses. */
    public static ConfirmDialog createTipDialog(Context context, String message) {
        return show(context, context.getString(R.string.tips), message, false, false);
    }

    /** Progress note while the gift is reloaded after binding a phone. */
    public static ConfirmDialog createRelevanceDialog(Activity activity) {
        return createTipDialog(activity, activity.getString(R.string.relevance_reloading));
    }

    /** Tells whether downloads on a mobile network will ask first. */
    public static ConfirmDialog createDownloadDialog(Context context, boolean notify) {
        return show(context, context.getString(R.string.tips),
                context.getString(notify ? R.string.download_notify_on : R.string.download_notify_off), true, false);
    }

    /** Grid share_type_gridview with the channels 0-4 (WeChat timeline, WeChat, Sina, Tencent, Renren). */
    public static Dialog createShareDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.dialog);
        GridView grid = new GridView(activity);
        grid.setId(R.id.share_type_gridview);
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                activity.getResources().getStringArray(R.array.share_channels)));
        dialog.setContentView(grid);
        dialog.show();
        return dialog;
    }

    public static void showNewVersionDialog(UpdateModel model, Context context) {
        showUpdateDialog((Activity) context, model, null);
    }

    /**
     * Confirm downloads the update and closes the activity. A forced update closes the activity
     * on cancel or back; an optional one offers "later" and, with a key, "don't remind".
     */
    public static void showUpdateDialog(Activity activity, UpdateModel model, String remindKey) {
        ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.update), model.getDesc(), true, true, true);
        dialog.setConfirmCallback(new DownloadStartListener(dialog, activity, model));
        dialog.setCancelCallback(new FinishOrDismissListener(model, activity, dialog));
        if (model.isForceUpdate()) {
            dialog.setOnCancelListener(new ActivityFinishListener(activity));
        } else {
            dialog.setCancelButtonToLater();
            if (remindKey != null) {
                dialog.showNoRemindCheckBox(remindKey);
            }
        }
        dialog.show();
    }
}
