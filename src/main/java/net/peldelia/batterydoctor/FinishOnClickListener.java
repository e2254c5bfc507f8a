package net.peldelia.batterydoctor;

import android.content.DialogInterface;

/**
 * Any dialog button finishes the captured activity, whatever index arrives.
 */
class FinishOnClickListener implements android.content.DialogInterface.OnClickListener {
	final MainSettingsActivity activity;

	FinishOnClickListener(MainSettingsActivity mainsettingsactivity) {
		activity = mainsettingsactivity;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		activity.finish();
	}
}
