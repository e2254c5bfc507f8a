// Stand-in for the store's in-app billing service interface, with the two calls BillingNow makes.
package com.billing.inapp.service;

import android.os.Bundle;
import android.os.RemoteException;

public interface BillingService {
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;
}
