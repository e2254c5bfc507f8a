/*
 * Stops the activity's ringtone if one is playing, and clears the field so later null checks see
 * none.
 */
package net.peldelia.batterydoctor;

class StopPlayerTask implements Runnable {
	final MainSettingsActivity activity;

	StopPlayerTask(MainSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.ringtone != null) {
			activity.ringtone.stop();
			activity.ringtone = null;
		}
	}
}
