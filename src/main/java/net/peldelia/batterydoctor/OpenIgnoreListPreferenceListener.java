/*
 * Preference click handler that starts IgnoreListActivity with an explicit intent, using the
 * Preferences activity as the context. It returns true to mark the click as handled.
 */
package net.peldelia.batterydoctor;

import android.content.Intent;
import android.preference.Preference;

class OpenIgnoreListPreferenceListener implements Preference.OnPreferenceClickListener {
	final Preferences preferences;
	OpenIgnoreListPreferenceListener(Preferences p) {
		this.preferences = p;
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent();
		// set class. ignore list will open here
		intent.setClass(preferences, IgnoreListActivity.class);
		// start the activity
		preferences.startActivity(intent);
		return true;
	}
}
