/*
 * Click listener bound to one MainSettingsActivity; any click on its view calls that activity's
 * showTipsDialog.
 */
package net.peldelia.batterydoctor;

import android.view.View;
import android.view.View.OnClickListener;

class TipsClickListener implements OnClickListener {
	private final MainSettingsActivity activity;

	TipsClickListener(MainSettingsActivity a) {
		this.activity = a;
	}

	/**
	 * Only shows the tips dialog.
	 */
	public void onClick(View v) {
		this.activity.showTipsDialog();
	}
}
