/*
 * Empties the ad layout and sets firstRun again. Nothing happens while adLayout is still null.
 */
package net.peldelia.batterydoctor;

class ClearViewsTask implements Runnable {
	private final MainSettingsActivity activity;

	ClearViewsTask(MainSettingsActivity a) {
		this.activity = a;
	}

	public void run() {
		if (this.activity.adLayout != null) {
			this.activity.adLayout.removeAllViews();
			this.activity.firstRun = true;
		}
	}
}
