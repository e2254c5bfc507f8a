/*
 * Handles the EULA dialog's accept button. It stores acceptance through EulaDialogs.acceptEula,
 * then calls onEulaAccepted on the activity, but only if the activity implements
 * OnEulaAcceptedListener.
 */
package net.peldelia.batterydoctor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class EulaAcceptListener implements DialogInterface.OnClickListener {

	final SharedPreferences preferences;
	final Activity activity;

	EulaAcceptListener(SharedPreferences preferences,Activity activity) {
		this.preferences = preferences;
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		EulaDialogs.acceptEula(preferences,activity);
		if (activity instanceof OnEulaAcceptedListener) {
			((OnEulaAcceptedListener) activity).onEulaAccepted();
		}
	}
}
