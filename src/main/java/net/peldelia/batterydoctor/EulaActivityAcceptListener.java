/*
 * Routes the dialog's accept button to EulaActivity.handleAcceptance(true); the refuse and cancel
 * listeners pass false instead.
 */
package net.peldelia.batterydoctor;

import android.content.DialogInterface;

class EulaActivityAcceptListener implements DialogInterface.OnClickListener {

	final EulaActivity activity;

	EulaActivityAcceptListener(EulaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.handleAcceptance(true);
	}

}
