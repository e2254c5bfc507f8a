package net.peldelia.batterydoctor;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

class ShowServiceDialogListener implements OnClickListener {
	final MainSettingsActivity activity;

	ShowServiceDialogListener(MainSettingsActivity a) {
		this.activity = a;
	}

	/**
	 * Builds the show-service settings dialog without a title and sets its checkbox from the saved
	 * value.
	 */
	public void onClick(View v) {
		Dialog settingDialog = new Dialog(this.activity);
		// The feature must be requested before setContentView.
		settingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		settingDialog.setContentView(R.layout.show_service_settings);
		CheckBox enableServices = (CheckBox) settingDialog
				.findViewById(R.id.img_show_services);
		int showTypes = this.activity.prefs.getInt("show_service", 0);
		// Only a stored 1 checks the box. Any other value, including the missing-key default of 0,
		// leaves it unchecked.
		if (showTypes == 1) {
			enableServices.setChecked(true);
		} else {
			enableServices.setChecked(false);
		}
		// The listener is attached after setChecked, so setting the initial state does not fire it
		// and trigger a reload.
		enableServices
				.setOnCheckedChangeListener(new ShowServiceCheckedListener(
						this, settingDialog));
		settingDialog.show();
	}
}
