package net.peldelia.batterydoctor;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
	final MainSettingsActivity activity;

	RetryClickListener(MainSettingsActivity a) {
		this.activity = a;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Opens the feedback email; it does not retry anything.
		this.activity.sendFeedbackEmail();
	}
}
