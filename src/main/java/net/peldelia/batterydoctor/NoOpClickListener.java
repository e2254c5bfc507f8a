/*
 * Click listener whose onClick does nothing, so clicks on the view it is attached to have no
 * effect.
 */
package net.peldelia.batterydoctor;

import android.view.View;
import android.view.View.OnClickListener;

class NoOpClickListener implements OnClickListener {
	private final MainSettingsActivity activity;

	NoOpClickListener(MainSettingsActivity a) {
		this.activity = a;
	}

	public void onClick(View v) {
	}
}
