/*
 * Checks on each run whether the day of month differs from the stored one. If it does, it stores
 * today's day and sends message 1003.
 */
package net.peldelia.batterydoctor;

import java.util.Calendar;

class DayChangeChecker implements Runnable {
	private final MainSettingsActivity activity;

	DayChangeChecker(MainSettingsActivity a) {
		this.activity = a;
	}

	public void run() {
		// A date exactly one month later counts as the same day.
		int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// The default 0 never matches a real day (1 to 31), so the first run always stores the day
		// and sends the message.
		if (this.activity.prefs.getInt("today_day", 0) == currentDay) {
			return;
		}
		this.activity.prefs.edit().putInt("today_day", Calendar.getInstance()
				.get(Calendar.DAY_OF_MONTH)).commit();
		this.activity.chargeHandler.sendEmptyMessage(1003);
	}
}
