/*
 * Click listener holding the MainSettingsActivity it was built with; every click, from whichever
 * view it is set on, calls two activity methods in a fixed order.
 */
package net.peldelia.batterydoctor;

import android.view.View;
import android.view.View.OnClickListener;

class SettingsTabClickListener implements OnClickListener {
	private final MainSettingsActivity activity;

	SettingsTabClickListener(MainSettingsActivity a) {
		this.activity = a;
	}

	/**
	 * Runs the extra hook first, then always ends on the settings tab.
	 */
	public void onClick(View v) {
		this.activity.doNothingExtra();
		this.activity.selectSettingsTab();
	}
}
