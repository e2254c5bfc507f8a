/*
 * Click listener that keeps the MainSettingsActivity it was built with and forwards every click,
 * from any view, to showLanguageDialog.
 */
package net.peldelia.batterydoctor;

import android.view.View;
import android.view.View.OnClickListener;

class LanguageClickListener implements OnClickListener {
	private final MainSettingsActivity activity;

	LanguageClickListener(MainSettingsActivity a) {
		this.activity = a;
	}

	/**
	 * Only opens the language chooser dialog.
	 */
	public void onClick(View v) {
		this.activity.showLanguageDialog();
	}
}
