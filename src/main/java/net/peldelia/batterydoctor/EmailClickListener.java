package net.peldelia.batterydoctor;

import android.content.DialogInterface;

class EmailClickListener implements DialogInterface.OnClickListener {
	final AboutDialogListener owner;

	EmailClickListener(AboutDialogListener info) {
		this.owner = info;
	}

	/**
	 * Negative button of the about dialog; opens the feedback email.
	 */
	public void onClick(DialogInterface dialog, int which) {
		this.owner.activity.sendFeedbackEmail();
	}
}
