package net.peldelia.batterydoctor;

import android.content.DialogInterface;

/**
 * Any dialog button finishes the captured activity, whatever index arrives.
 */
class FinishOnClickListener implements android.content.DialogInterface.OnClickListener {
	final ShowSettingsActivity activity;

	FinishOnClickListener(ShowSettingsActivity showsettingsactivity) {
		activity = showsettingsactivity;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		activity.finish();
	}
}
