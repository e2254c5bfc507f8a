/*
 * Forwards a click on any view to billingNow.queryPurchases(); the clicked view itself is ignored.
 */
package net.peldelia.batterydoctor;

import android.view.View;

class BillingNowClickListener implements android.view.View.OnClickListener {
	final BillingNow billingNow;

	BillingNowClickListener(BillingNow billingNow) {
		this.billingNow = billingNow;
	}

	public void onClick(View view) {
		billingNow.queryPurchases();
	}
}
