/*
 * Opens BillingNow after setting exitRequested, so the activity knows it is being left for
 * billing.
 */
package net.peldelia.batterydoctor;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class UpgradeClickListener implements OnClickListener {
	private final MainSettingsActivity activity;

	UpgradeClickListener(MainSettingsActivity a) {
		this.activity = a;
	}

	public void onClick(View v) {
		this.activity.exitRequested = true;
		Intent billingIntent = new Intent(this.activity, BillingNow.class);
		this.activity.startActivity(billingIntent);
	}
}
