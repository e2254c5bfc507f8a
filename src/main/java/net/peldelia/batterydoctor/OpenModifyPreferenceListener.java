/*
 * Preference click handler that starts ModifyActivity with an explicit intent, using the
 * Preferences activity as the context. It returns true to mark the click as handled.
 */
package net.peldelia.batterydoctor;

import android.content.Intent;
import android.preference.Preference;

class OpenModifyPreferenceListener implements Preference.OnPreferenceClickListener {
	final Preferences preferences;
	OpenModifyPreferenceListener(Preferences p) {
		this.preferences = p;
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent();
		// set class. modify preference will open here
		intent.setClass(preferences, ModifyActivity.class);
		// start the activity
		preferences.startActivity(intent);
		return true;
	}
}
