/*
 * Sends a click on the refuse button to EulaActivity.handleAcceptance(false), the same outcome as
 * cancelling the dialog.
 */
package net.peldelia.batterydoctor;

import android.content.DialogInterface;

class EulaActivityRefuseListener implements DialogInterface.OnClickListener {

	final EulaActivity activity;

	EulaActivityRefuseListener(EulaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.handleAcceptance(false);
	}
}
