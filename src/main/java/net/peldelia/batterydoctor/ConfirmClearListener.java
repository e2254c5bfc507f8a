/*
 * Positive-button handler of the clear-history dialog. It reaches the cleaner through its owning
 * ClearHistoryClickListener and calls clearAllHistory.
 */
package net.peldelia.batterydoctor;

import android.content.DialogInterface;

class ConfirmClearListener implements DialogInterface.OnClickListener {
	final ClearHistoryClickListener owner;
	ConfirmClearListener(ClearHistoryClickListener owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.cleaner.clearAllHistory();
	}
}
