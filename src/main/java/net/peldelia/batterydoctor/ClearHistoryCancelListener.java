package net.peldelia.batterydoctor;

import android.content.DialogInterface;

/**
 * Cancel leaves the fullCharge history untouched.
 */
class ClearHistoryCancelListener implements DialogInterface.OnClickListener {
	final ClearHistoryConfirmListener parent;

	ClearHistoryCancelListener(ClearHistoryConfirmListener clearHistoryConfirmListener) {
		parent = clearHistoryConfirmListener;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
	}
}
