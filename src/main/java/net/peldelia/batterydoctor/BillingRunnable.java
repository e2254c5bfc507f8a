/*
 * Runnable that asks BillingNow to query purchases. It runs on whichever thread or handler
 * executes it.
 */
package net.peldelia.batterydoctor;

class BillingRunnable implements Runnable {
	final BillingNow billing;

	BillingRunnable(BillingNow billingNow) {
		this.billing = billingNow;
	}

	public void run() {
		this.billing.queryPurchases();
	}
}
