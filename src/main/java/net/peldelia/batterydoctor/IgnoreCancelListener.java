/*
 * The dialog button handler has an empty body, so clicking it only closes the dialog and leaves
 * the ignore list unchanged.
 */
package net.peldelia.batterydoctor;

import android.content.DialogInterface;

class IgnoreCancelListener implements DialogInterface.OnClickListener {
	final IgnoreListActivity activity;

	IgnoreCancelListener(IgnoreListActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
