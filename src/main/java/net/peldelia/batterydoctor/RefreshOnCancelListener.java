/*
 * When a dialog is cancelled, for example with back or an outside tap, this shows the popup
 * anchored at the buy button.
 */
package net.peldelia.batterydoctor;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class RefreshOnCancelListener implements OnCancelListener {
	private final MainSettingsActivity activity;

	RefreshOnCancelListener(MainSettingsActivity a) {
		this.activity = a;
	}

	public void onCancel(DialogInterface dialog) {
		this.activity.showPopup(this.activity.buyButton);
	}
}
