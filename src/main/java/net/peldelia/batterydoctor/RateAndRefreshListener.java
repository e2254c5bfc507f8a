/*
 * Sends the user to this app's store page to rate it, then refreshes the buy-button popup.
 */
package net.peldelia.batterydoctor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

class RateAndRefreshListener implements OnClickListener {
	private final MainSettingsActivity activity;

	RateAndRefreshListener(MainSettingsActivity a) {
		this.activity = a;
	}

	public void onClick(View v) {
		// hasrated is saved before the store launch, so it stays set even when no store app is
		// present.
		this.activity.prefs.edit().putInt("hasrated", 1).commit();
		Uri uri = Uri
				.parse("market://details?id=net.peldelia.batterydoctor");
		Intent goToMarket = new Intent("android.intent.action.VIEW",
				uri);
		try {
			this.activity.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
		}
		this.activity.showPopup(this.activity.buyButton);
	}
}
