/*
 * Dialog button listener that calls the activity's sendFeedbackEmail for whichever button was
 * pressed, since the which argument is never read.
 */
package net.peldelia.batterydoctor;

import android.content.DialogInterface;

class FeedbackEmailListener implements DialogInterface.OnClickListener {
	final MainSettingsActivity activity;

	FeedbackEmailListener(MainSettingsActivity a) {
		this.activity = a;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Opens the feedback email.
		this.activity.sendFeedbackEmail();
	}
}
