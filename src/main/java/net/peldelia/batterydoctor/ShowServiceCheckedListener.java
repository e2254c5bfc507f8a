/*
 * Reacts to the show-service checkbox. It saves the new setting, clears the activity's lists,
 * closes the settings dialog and shows the loading dialog.
 */
package net.peldelia.batterydoctor;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class ShowServiceCheckedListener implements OnCheckedChangeListener {
	final ShowServiceDialogListener owner;
	private final Dialog settingDialog;

	ShowServiceCheckedListener(ShowServiceDialogListener owner, Dialog settingDialog) {
		this.owner = owner;
		this.settingDialog = settingDialog;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both branches clear the same ten lists, in a different order. The lists start empty so
		// the process list rebuilt under the new setting holds no stale rows.
		if (isChecked) {
			SharedPreferences.Editor edit = this.owner.activity.prefs.edit();
			// 1 means services are shown. The dialog reads the same key to set the checkbox.
			edit.putInt("show_service", 1);
			edit.commit();
			this.owner.activity.rowLabels.clear();
			this.owner.activity.rowIcons.clear();
			this.owner.activity.rowBackgrounds.clear();
			this.owner.activity.processLabels.clear();
			this.owner.activity.selectedIndexes.clear();
			this.owner.activity.selectedNames.clear();

			this.owner.activity.processIcons.clear();
			this.owner.activity.processDrawables.clear();
			this.owner.activity.packageNames.clear();
			this.owner.activity.ignoredNames.clear();
			try {
				// The dialog is cancelled inside a try that ignores any exception, so the loading
				// dialog still appears.
				this.settingDialog.cancel();
			} catch (Exception e) {
			}
			this.owner.activity.showLoadingDialog();
		} else {
			SharedPreferences.Editor edit = this.owner.activity.prefs.edit();
			// 0 hides services. It is also the default when the key is missing.
			edit.putInt("show_service", 0);
			edit.commit();
			this.owner.activity.rowLabels.clear();
			this.owner.activity.rowIcons.clear();
			this.owner.activity.selectedIndexes.clear();
			this.owner.activity.selectedNames.clear();
			this.owner.activity.rowBackgrounds.clear();
			this.owner.activity.processLabels.clear();
			this.owner.activity.processIcons.clear();
			this.owner.activity.processDrawables.clear();
			this.owner.activity.packageNames.clear();
			this.owner.activity.ignoredNames.clear();
			try {
				this.settingDialog.cancel();
			} catch (Exception e) {
			}
			this.owner.activity.showLoadingDialog();
		}
	}
}
