// Stand-in for the store's billing binder: the user is always unpaid. Purchases come back empty
// with RESPONSE_CODE 0 and a buy request brings no BUY_INTENT, so nothing can be bought here.
package com.app.billing.aidl;

import android.os.Bundle;
import android.os.IBinder;

import com.billing.inapp.service.BillingService;

import java.util.ArrayList;

public final class BillingServiceStub implements BillingService {
	public static BillingService asInterface(IBinder binder) {
		return new BillingServiceStub();
	}

	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
		return bundle;
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 1);
		return bundle;
	}
}
