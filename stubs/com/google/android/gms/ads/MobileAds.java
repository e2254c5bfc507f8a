// Stand-in for the ad service's initialiser: does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
	/**
	 * The library's version prepares the ads SDK before ads can load.
	 */
	public static void initialize(Context context, String appId) {
	}
}
