// Stand-in for the AppBrain ad service: initialising and showing an offer do nothing.
package com.appbrain;

import android.app.Activity;
import android.content.Context;

public final class AppBrain {
	private static final Offers offers = new Offers();

	public static void init(Context context) {
	}

	public static Offers getAds() {
		return offers;
	}

	public static final class Offers {
		public boolean showInterstitial(Activity activity) {
			return false;
		}
	}
}
