package net.peldelia.batterydoctor;

import android.content.DialogInterface;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Rate button for a dialog. It saves hasrated as 1 and opens the app's store page.
 */
class RateDialogListener implements DialogInterface.OnClickListener {
	private final MainSettingsActivity activity;

	RateDialogListener(MainSettingsActivity a) {
		this.activity = a;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Committing first keeps the rated flag even when the launch cannot happen.
		this.activity.prefs.edit().putInt("hasrated", 1).commit();
		Uri uri = Uri
				.parse("market://details?id=net.peldelia.batterydoctor");
		Intent goToMarket = new Intent("android.intent.action.VIEW",
				uri);
		try {
			this.activity.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
		}
	}
}
