/*
 * Its onClick has an empty body, so the cancel button only closes the dialog and leaves the
 * history untouched.
 */
package net.peldelia.batterydoctor;

import android.content.DialogInterface;

class ClearHistoryCancelListener implements DialogInterface.OnClickListener {
	final ClearHistoryConfirmListener parent;

	ClearHistoryCancelListener(ClearHistoryConfirmListener parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
