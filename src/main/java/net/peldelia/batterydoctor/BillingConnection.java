/*
 * Binds the billing service for BillingNow: on connect the binder is wrapped as the billing
 * interface and stored in owner.billingService, and on disconnect it is set back to null, so a
 * null field means not connected.
 */
package net.peldelia.batterydoctor;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.app.billing.aidl.BillingServiceStub;

class BillingConnection implements ServiceConnection {
  final BillingNow owner;

  BillingConnection(BillingNow owner) {
    this.owner = owner;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
	   owner.billingService = BillingServiceStub
          .asInterface(service);
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
	  owner.billingService = null;
  }
}
