/*
 * When run, ends the whole process with exit status 0.
 */
package net.peldelia.batterydoctor;

class ExitTask implements Runnable {
	private final MainSettingsActivity activity;

	ExitTask(MainSettingsActivity a) {
		this.activity = a;
	}

	public void run() {
		System.exit(0);
	}
}
