/*
 * Treats cancelling the EULA dialog as a refusal, which finishes the activity through
 * EulaDialogs.refuseEula.
 */
package net.peldelia.batterydoctor;

import android.app.Activity;
import android.content.DialogInterface;

final class EulaCancelListener implements DialogInterface.OnCancelListener {
	final Activity activity;

	EulaCancelListener(Activity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		EulaDialogs.refuseEula(activity);

	}

}
