/*
 * Saves the "don't remind" checkbox state into the dialog's "systemInfo" preferences each time the
 * box is toggled.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class RemindCheckListener implements CompoundButton.OnCheckedChangeListener {

	final ConfirmDialog dialog;
	final int version;
	final String key;

	RemindCheckListener(ConfirmDialog dialog, int version, String key) {

		this.dialog = dialog;
		this.version = version;
		this.key = key;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		SharedPreferences.Editor editor = dialog.prefs.edit();
		if (isChecked) {

			// A ticked box stores false, meaning don't remind. With version 12 and key "tip", the
			// entry "12tip" becomes false; unticking sets it back to true.
			editor.putBoolean(version + key, false);
		} else {

			editor.putBoolean(version + key, true);
		}
		// commit writes at once and blocks until done, so the flag is saved even if the dialog
		// closes right after.
		editor.commit();
	}

}
