/*
 * Shows the about dialog when its view is clicked. The dialog has three buttons. Each button
 * listener is given this listener, not the activity, and reaches the activity through the
 * package-private activity field, so that field has to stay visible to them.
 */
package net.peldelia.batterydoctor;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class AboutDialogListener implements OnClickListener {
	final MainSettingsActivity activity;

	AboutDialogListener(MainSettingsActivity a) {
		this.activity = a;
	}

	public void onClick(View v) {
		// The builder is chained in one expression. The neutral, negative and positive buttons
		// open the store rating, the feedback email and the website.
		AlertDialog.Builder aboutDialog = new AlertDialog.Builder(
				this.activity)
				.setMessage(
						this.activity.getResources().getString(
								R.string.about_text))
				.setNeutralButton(
						this.activity.getResources().getString(
								R.string.rate_app), new RateAppClickListener(
								AboutDialogListener.this))
				.setNegativeButton(
						this.activity.getResources().getString(
								R.string.email_to), new EmailClickListener(
								AboutDialogListener.this))
				.setPositiveButton("WebSite", new WebsiteClickListener(
						AboutDialogListener.this));

		aboutDialog.show();
	}
}
