package net.peldelia.batterydoctor;

import android.view.View;
import android.view.View.OnClickListener;

class ToggleClickListener implements OnClickListener {
	private final MainSettingsActivity activity;

	ToggleClickListener(MainSettingsActivity a) {
		this.activity = a;
	}

	/**
	 * Only shows the tips dialog, despite the class name.
	 */
	public void onClick(View v) {
		this.activity.showTipsDialog();
	}
}
