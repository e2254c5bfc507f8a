/*
 * On click, refreshes the buy-button popup and then cancels the dialog it was built with.
 */
package net.peldelia.batterydoctor;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class DismissRefreshListener implements OnClickListener {
	private final MainSettingsActivity activity;
	private final Dialog dialog;

	DismissRefreshListener(MainSettingsActivity a, Dialog d) {
		this.activity = a;
		this.dialog = d;
	}

	public void onClick(View v) {
		// The popup is shown before the dialog is cancelled, so it is queued while the dialog is
		// still open.
		this.activity.showPopup(this.activity.buyButton);
		this.dialog.cancel();
	}
}
