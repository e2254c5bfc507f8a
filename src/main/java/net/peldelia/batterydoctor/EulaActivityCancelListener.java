/*
 * Treats cancelling the dialog, for example with the back button, as a refusal by calling
 * handleAcceptance(false) on the EulaActivity.
 */
package net.peldelia.batterydoctor;

import android.content.DialogInterface;

class EulaActivityCancelListener implements DialogInterface.OnCancelListener {

	final EulaActivity activity;

	EulaActivityCancelListener(EulaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.handleAcceptance(false);
	}
}
