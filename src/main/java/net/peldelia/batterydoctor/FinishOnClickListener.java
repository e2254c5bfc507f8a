/*
 * Closes the MainSettingsActivity when the dialog button this is attached to is clicked, by
 * calling finish() on it.
 */
package net.peldelia.batterydoctor;

import android.content.DialogInterface;

class FinishOnClickListener implements android.content.DialogInterface.OnClickListener {
	final MainSettingsActivity activity;

	FinishOnClickListener(MainSettingsActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
