/*
 * Sends the EULA dialog's refuse button to EulaDialogs.refuseEula, which finishes the activity
 * without storing any answer.
 */
package net.peldelia.batterydoctor;

import android.app.Activity;
import android.content.DialogInterface;

final class EulaRefuseListener implements DialogInterface.OnClickListener {
	final Activity activity;

	EulaRefuseListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		EulaDialogs.refuseEula(activity);
	}
}
