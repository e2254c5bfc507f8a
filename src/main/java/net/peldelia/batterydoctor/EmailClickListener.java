/*
 * The about dialog's feedback button. It reaches the activity through the owning
 * AboutDialogListener.
 */
package net.peldelia.batterydoctor;

import android.content.DialogInterface;

class EmailClickListener implements DialogInterface.OnClickListener {
	final AboutDialogListener owner;

	EmailClickListener(AboutDialogListener owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.owner.activity.sendFeedbackEmail();
	}
}
