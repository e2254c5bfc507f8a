/*
 * Acts as the listener for an AdWhirl layout, requesting banners from the Millennial Media,
 * Mobclix and Tapjoy SDKs and reporting each result back to that layout. On success it resets the
 * layout's rollover, posts the ad view for display through the layout's handler and schedules the
 * next rotation. On failure it calls rollover so the layout moves on. Tapjoy views are handed to
 * the constructing thread through mHandler and a flag. It also keeps a few integer flags in the
 * default shared preferences.
 */
package net.peldelia.batterydoctor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlLayout.AdWhirlInterface;
import com.adwhirl.AdWhirlLayout.ViewAdRunnable;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMAdView.MMAdListener;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyDisplayAdNotifier;
import com.tapjoy.TapjoyDisplayAdSize;

import java.util.Calendar;
import java.util.Hashtable;

public class MobClixBannerHandler implements AdWhirlInterface,
		MMAdListener, MobclixAdViewListener, TapjoyDisplayAdNotifier {
	private MMAdView mmAdView;
	private MobclixAdView adview_banner;
	final AdWhirlLayout adWhirlLayout;
	private final Activity activity;
	View tapJoyView;
	/**
	 * Set by getDisplayAdResponse and cleared by updateResultsInUi, so each Tapjoy response causes
	 * at most one swap of the layout's content.
	 */
	boolean update_display_ad = false;
	/**
	 * Created along with the object, so posts run on the Looper of the thread that built this
	 * handler.
	 */
	final Handler mHandler = new Handler();
	final Runnable mUpdateResults = new co(this);
	SharedPreferences mPerferences;

	/**
	 * Replaces everything in the layout with the latest Tapjoy view; when no response has arrived
	 * since the last swap, it does nothing.
	 */
	final void updateResultsInUi() {
		if (update_display_ad) {
			adWhirlLayout.removeAllViews();
			adWhirlLayout.addView(tapJoyView);
			update_display_ad = false;
		}
	}

	public MobClixBannerHandler(AdWhirlLayout adWhirlLayout, Activity activity) {
		this.adWhirlLayout = adWhirlLayout;
		this.activity = activity;
		mPerferences = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	@Override
	public String keywords() {
		return null;
	}

	@Override
	public String query() {
		return null;
	}

	@Override
	public void MMAdRequestIsCaching(MMAdView view) {

	}

	@Override
	public void MMAdReturned(MMAdView view) {
		// Detaches this listener once the result is handled; mmedia attaches it again before the
		// next request.
		view.setListener(null);
		if (adWhirlLayout != null) {
			adWhirlLayout.adWhirlManager.resetRollover();
			adWhirlLayout.handler
					.post(new ViewAdRunnable(adWhirlLayout, view));
			adWhirlLayout.rotateThreadedDelayed();
		}
	}

	@Override
	public void MMAdFailed(MMAdView view) {
		view.setListener(null);
		// Rollover exceptions are printed and swallowed, so a failed ad does not throw out of the
		// SDK callback.
		try {
			adWhirlLayout.rollover();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void MMAdClickedToOverlay(MMAdView view) {

	}

	@Override
	public void MMAdClickedToNewBrowser(MMAdView view) {

	}

	@Override
	public void MMAdOverlayLaunched(MMAdView view) {

	}

	@Override
	public void onAdClick(MobclixAdView adview) {
	}

	@Override
	public void onCustomAdTouchThrough(MobclixAdView adview, String string) {
	}

	@Override
	public void onFailedLoad(MobclixAdView adview, int errorId) {
		try {
			adWhirlLayout.rollover();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public boolean onOpenAllocationLoad(MobclixAdView adview, int errorId) {
		return false;
	}

	@Override
	public void onSuccessfulLoad(MobclixAdView adview) {
		if (adWhirlLayout != null) {
			adWhirlLayout.adWhirlManager.resetRollover();
			// Shows the stored adview_banner field rather than the callback's adview argument.
			adWhirlLayout.handler.post(new ViewAdRunnable(adWhirlLayout,
					adview_banner));
			adWhirlLayout.rotateThreadedDelayed();
		}
	}

	@Override
	public void adWhirlGeneric() {
	}

	/**
	 * Builds the Millennial view on the first call and reuses it afterwards; both branches
	 * re-attach the listener that MMAdReturned or MMAdFailed removed, then request an ad.
	 */
	public void mmedia() {
		if (mmAdView == null) {
			Hashtable<String, String> metaValues = new Hashtable<String, String>();
			mmAdView = new MMAdView(activity, "YOUR_MM_APID", "MMBannerAdBottom", -1,
					metaValues);
			mmAdView.setId(1897808289);
			mmAdView.setHorizontalScrollBarEnabled(false);
			mmAdView.setVerticalScrollBarEnabled(false);
			mmAdView.setListener(this);
			mmAdView.callForAd();
		} else {
			mmAdView.setListener(this);
			mmAdView.callForAd();
		}
	}

	public void tapjoy() {
		// Sets the banner size before requesting, and the result comes back through
		// getDisplayAdResponse or getDisplayAdResponseFailed.
		TapjoyConnect.getTapjoyConnectInstance().setBannerAdSize(
				TapjoyDisplayAdSize.TJC_AD_BANNERSIZE_320X50);
		TapjoyConnect.getTapjoyConnectInstance().getDisplayAd(
				MobClixBannerHandler.this);

	}

	@Override
	public void getDisplayAdResponse(View view) {
		// Only stores the view and posts the update, so the layout is changed by
		// updateResultsInUi.
		this.tapJoyView = view;
		update_display_ad = true;
		mHandler.post(mUpdateResults);
	}

	@Override
	public void getDisplayAdResponseFailed(String string) {
		try {
			adWhirlLayout.rollover();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void mobclix() {
		// The first call only creates the view and registers the listener without calling getAd;
		// later calls request a fresh ad.
		if (adview_banner == null) {
			adview_banner = new MobclixMMABannerXLAdView(activity);
			adview_banner.addMobclixAdViewListener(this);
		} else {
			adview_banner.getAd();
		}
	}

	public void payshow() {
		// payshow and paycancel write 1 or 0 under the same key, and commit saves the change
		// before returning.
		SharedPreferences.Editor editor = mPerferences.edit();
		editor.putInt("payshow", 1);
		editor.commit();
	}

	public void paycancel() {
		SharedPreferences.Editor editor = mPerferences.edit();
		editor.putInt("payshow", 0);
		editor.commit();
	}

	// Stores the current day of month and resets init_value2 on first run
	// or when the stored day differs from today by at least three
	public void notifi() {
		// A stored 0, which is also the default, counts as no day recorded yet.
		if (mPerferences.getInt("noti_calender", 0) == 0) {
			SharedPreferences.Editor editor = mPerferences.edit();
			editor.putInt("noti_calender", Calendar.getInstance().get(
					Calendar.DAY_OF_MONTH));
			editor.putInt("init_value2", 67);
			editor.commit();
		} else {
			int noti_day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			int old_noti_day = mPerferences.getInt("noti_calender", 0);
			int peaceful = 0;
			// Compares day-of-month values only, ignoring the month. For example, stored 30 and
			// today 1 gives 29, which triggers a reset, while stored 28 and today 29 gives 1,
			// which writes nothing.
			if (noti_day > old_noti_day) {
				peaceful = noti_day - old_noti_day;
			} else {
				peaceful = old_noti_day - noti_day;
			}
			if (peaceful >= 3) {
				SharedPreferences.Editor editor = mPerferences.edit();
				editor.putInt("noti_calender", Calendar.getInstance().get(
						Calendar.DAY_OF_MONTH));
				editor.putInt("init_value2", 67);
				editor.commit();
			}
		}
	}
}
