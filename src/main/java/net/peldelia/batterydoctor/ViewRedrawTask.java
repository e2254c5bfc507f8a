/*
 * Runnable that shows the popup anchored at the activity's buy button.
 */
package net.peldelia.batterydoctor;

class ViewRedrawTask implements Runnable {

	private final MainSettingsActivity activity;

	ViewRedrawTask(MainSettingsActivity a) {
		this.activity = a;
	}

	public void run() {
		this.activity.showPopup(this.activity.buyButton);
	}
}
