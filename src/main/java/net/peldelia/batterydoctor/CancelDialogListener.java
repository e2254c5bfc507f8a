/*
 * Negative-button handler for the clear-history confirmation dialog. It does nothing, so the
 * dialog closes and no history is cleared.
 */
package net.peldelia.batterydoctor;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final ClearHistoryClickListener owner;
	CancelDialogListener(ClearHistoryClickListener owner) {
		this.owner = owner;
	}
	@Override public void onClick(DialogInterface dialog, int which) { }
}
