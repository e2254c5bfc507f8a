/*
 * Shows an AppBrain interstitial ad on click, the same as the other AppBrain listener. It only
 * does so on API level 7 (ECLAIR_MR1) or newer.
 */
package net.peldelia.batterydoctor;

import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;

import com.appbrain.AppBrain;

class AppBrainOfferClickListener implements OnClickListener {
	private final MainSettingsActivity activity;

	AppBrainOfferClickListener(MainSettingsActivity a) {
		this.activity = a;
	}

	public void onClick(View v) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			// Initialization comes before getAds on each click. On older platforms the click is
			// ignored.
			AppBrain.init(this.activity);
			AppBrain.getAds().showInterstitial(this.activity);
		}
	}
}
