/*
 * When run, shows the popup anchored at the activity's buy button.
 */
package net.peldelia.batterydoctor;

class ViewUpdateTask implements Runnable {

	private final MainSettingsActivity activity;

	ViewUpdateTask(MainSettingsActivity a) {
		this.activity = a;
	}

	public void run() {
		this.activity.showPopup(this.activity.buyButton);
	}
}
