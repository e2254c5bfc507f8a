/*
 * Preference click handler that calls Preferences.updateNotification and returns true, so the
 * click counts as handled.
 */
package net.peldelia.batterydoctor;

import android.preference.Preference;

class ClearPreferenceListener implements Preference.OnPreferenceClickListener {
	final Preferences preferences;
	ClearPreferenceListener(Preferences p) {
		this.preferences = p;
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {
		preferences.updateNotification();
		return true;
	}		
}
