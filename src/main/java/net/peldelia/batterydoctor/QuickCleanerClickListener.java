/*
 * Opens the QuickHistoryCleaner screen through an explicit intent on each click.
 */
package net.peldelia.batterydoctor;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class QuickCleanerClickListener implements OnClickListener {
	private final MainSettingsActivity activity;

	QuickCleanerClickListener(MainSettingsActivity a) {
		this.activity = a;
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this.activity, QuickHistoryCleaner.class);
		this.activity.startActivity(intent);
	}
}
