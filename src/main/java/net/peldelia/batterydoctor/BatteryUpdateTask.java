/*
 * A TimerTask that re-registers the activity's battery receiver. It runs on the Timer's thread,
 * not the UI thread.
 */
package net.peldelia.batterydoctor;

import java.util.TimerTask;

class BatteryUpdateTask extends TimerTask {
	private final MainSettingsActivity activity;

	BatteryUpdateTask(MainSettingsActivity a) {
		this.activity = a;
	}

	public void run() {
		this.activity.registerBatteryReceiver();
	}
}
