/*
 * Asks for confirmation before history is cleared. The AlertDialog's positive button calls
 * clearAllHistory through ConfirmClearListener, and its negative button, CancelDialogListener,
 * does nothing. The cleaner activity serves as both the dialog context and the string source.
 */
package net.peldelia.batterydoctor;

import android.app.AlertDialog;
import android.view.View;

class ClearHistoryClickListener implements View.OnClickListener {
	final QuickHistoryCleaner cleaner;
	ClearHistoryClickListener(QuickHistoryCleaner cleaner) {
		this.cleaner = cleaner;
	}
	@Override
	public void onClick(View v) {
		// Are you sure need to clear history?
		new AlertDialog.Builder(cleaner).setMessage(cleaner.getString(R.string.clear_history_sure))
				.setPositiveButton(cleaner.getString(R.string.confirm), new ConfirmClearListener(this))
				.setNegativeButton(cleaner.getString(R.string.cancel), new CancelDialogListener(this)).show();
	}
}
