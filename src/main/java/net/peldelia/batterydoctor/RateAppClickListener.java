/*
 * The about dialog's rate button. It marks the app as rated and opens its store page with a VIEW
 * intent.
 */
package net.peldelia.batterydoctor;

import android.content.DialogInterface;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

class RateAppClickListener implements DialogInterface.OnClickListener {
	final AboutDialogListener owner;

	RateAppClickListener(AboutDialogListener owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The flag is committed before the launch, so a failed launch still leaves hasrated at 1.
		this.owner.activity.prefs.edit().putInt("hasrated", 1).commit();
		Uri uri = Uri
				.parse("market://details?id=net.peldelia.batterydoctor");
		Intent goToMarket = new Intent("android.intent.action.VIEW",
				uri);
		try {
			this.owner.activity.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
		}
	}
}
