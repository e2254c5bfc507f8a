package net.peldelia.batterydoctor;

import android.view.View;
import android.view.View.OnClickListener;

class ButtonActionListener implements OnClickListener {
	private final MainSettingsActivity activity;

	ButtonActionListener(MainSettingsActivity a) {
		this.activity = a;
	}

	/**
	 * Only opens the language chooser dialog.
	 */
	public void onClick(View v) {
		this.activity.showLanguageDialog();
	}
}
