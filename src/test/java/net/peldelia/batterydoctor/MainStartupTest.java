/*
 * Tests what MainSettingsActivity does at start, exit and purchase. Each start increments
 * "belmetix" asynchronously, so the helpers idle until that value changes, and restart builds a
 * new instance on the same preferences to act as a later launch. The tests seed preferences such
 * as "updatedailog", "expireddate" and "appbrainfirstday" before a restart to choose which dialog,
 * ad or exit path runs. takeExitTask looks through the main looper's queue by reflection for a
 * posted ExitTask, measures its delay and removes it so it never runs.
 */
package net.peldelia.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainStartupTest {
	/** Starts the main screen again for a user who has accepted the EULA, and waits for its start-up check. */
	private static MainSettingsActivity restart(SharedPreferences prefs) throws Exception {
		// The current value is read first, so waiting for any change works whatever value a test
		// has seeded.
		int belmetix = prefs.getInt("belmetix", 0);
		MainSettingsActivity activity = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
		Screens.idleUntil(() -> prefs.getInt("belmetix", 0) != belmetix);
		return activity;
	}

	private static MainSettingsActivity startAccepted() throws Exception {
		MainSettingsActivity activity = Screens.startAccepted();
		// A fresh install's first start raises "belmetix" to exactly 1.
		Screens.idleUntil(() -> activity.prefs.getInt("belmetix", 0) == 1);
		return activity;
	}

	/**
	 * A negative argument gives a future date. The pattern matches the yyyy/MM/dd strings that the
	 * activity stores and compares.
	 */
	private static String daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -days);
		return new SimpleDateFormat("yyyy/MM/dd").format(c.getTime());
	}

	/** Takes the ExitTask off the main looper, if back scheduled it, and returns its delay from now. */
	private static long takeExitTask() {
		// MessageQueue has no public way to list its messages, so this walks its private linked
		// list through the "mMessages" and "next" fields.
		Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
		for (; m != null; m = ReflectionHelpers.getField(m, "next")) {
			if (m.getCallback() instanceof ExitTask) {
				long delay = m.getWhen() - SystemClock.uptimeMillis();
				// Removing the callback stops it from running later in the test. A -1 return means
				// no ExitTask was queued.
				m.getTarget().removeCallbacks(m.getCallback());
				return delay;
			}
		}
		return -1;
	}

	/** Presses and releases the back key, as the user does. */
	private static void back(Activity activity) {
		// A real press sends both ACTION_DOWN and ACTION_UP, and both are dispatched here.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static ViewGroup ad(Activity activity) {
		return (ViewGroup) activity.findViewById(R.id.ad);
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.button_updat_textshow)).getText().toString();
	}

	@Test
	public void secondStartShowsTheInAppPopup() throws Exception {
		MainSettingsActivity first = startAccepted();
		SharedPreferences prefs = first.prefs;
		// The first start sets "updatedailog" to 16 and shows no toast.
		assertEquals(16, prefs.getInt("updatedailog", 0));
		assertEquals(0, ShadowToast.shownToastCount());
		restart(prefs);
		assertEquals(2, prefs.getInt("belmetix", 0));
		assertEquals(1, prefs.getInt("paidinappcount", 0));
		// After the second start, one second of looper time lets the delayed toast appear. Its
		// duration here is 4000 ms.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(4000, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void updateDialogOnceAndRatePromptAtMultiplesOf15() throws Exception {
		SharedPreferences prefs = startAccepted().prefs;
		// Seeding 15 means the restart lands on 16 and shows the rate text update_new_content2.
		// Pressing rate opens the store and sets "hasrated" to 1.
		prefs.edit().putInt("belmetix", 15).commit();
		MainSettingsActivity activity = restart(prefs);
		assertEquals(16, prefs.getInt("belmetix", 0));
		assertEquals(activity.getString(R.string.update_new_content2), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_update_rate).performClick();
		assertEquals("market://details?id=net.peldelia.batterydoctor", shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(1, prefs.getInt("hasrated", 0));
		// Resetting "updatedailog" to 0 makes the next start show update_new_content once and
		// store 16 again.
		prefs.edit().putInt("updatedailog", 0).commit();
		restart(prefs);
		assertEquals(16, prefs.getInt("updatedailog", 0));
		assertTrue(dialogText().startsWith(activity.getString(R.string.update_new_content)));
		Dialog update = ShadowDialog.getLatestDialog();
		// At 30 the count becomes 31, and with "hasrated" already at 1 the latest dialog is still
		// the update dialog, so no new dialog was created.
		prefs.edit().putInt("belmetix", 30).commit();
		restart(prefs);
		assertEquals(31, prefs.getInt("belmetix", 0));
		assertSame(update, ShadowDialog.getLatestDialog());
	}

	@Test
	public void bannerShownWhileUnpaidAndRemovedOnPurchase() throws Exception {
		MainSettingsActivity activity = startAccepted();
		assertTrue(ad(activity).getChildAt(0) instanceof AdView);
		activity.findViewById(R.id.img_buy).performClick();
		Intent buy = shadowOf(activity).getNextStartedActivity();
		BillingNow billing = Robolectric.buildActivity(BillingNow.class, buy).setup().get();
		billing.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"adfree\"}"));
		assertTrue(activity.prefs.getBoolean("paidinapp", false));
		// onStart is called directly so the screen checks the purchase flag again without being
		// rebuilt.
		activity.onStart();
		assertEquals(0, ad(activity).getChildCount());
	}

	@Test
	public void adsFollowExpireddateAndClearAfterEightMinutes() throws Exception {
		MainSettingsActivity activity = startAccepted();
		// Eight minutes of looper time is enough for the banner to be taken out of the ad
		// container.
		ShadowLooper.idleMainLooper(8, TimeUnit.MINUTES);
		assertEquals(0, ad(activity).getChildCount());
		// An "expireddate" of tomorrow shows no ad on restart, while today's date shows one ad
		// view.
		activity.prefs.edit().putString("expireddate", daysAgo(-1)).commit();
		assertEquals(0, ad(restart(activity.prefs)).getChildCount());
		activity.prefs.edit().putString("expireddate", MainSettingsActivity.today()).commit();
		assertEquals(1, ad(restart(activity.prefs)).getChildCount());
		// daysBetween(later, earlier) counts days, so 3 March 4 to 1 March gives 3. Reversed order
		// gives 0 rather than a negative number, and an empty or unparseable date gives 0.
		assertEquals(3, MainSettingsActivity.daysBetween("2024/03/04", "2024/03/01"));
		assertEquals(0, MainSettingsActivity.daysBetween("2024/03/01", "2024/03/04"));
		assertEquals(0, MainSettingsActivity.daysBetween("", "2024/03/01"));
		assertEquals(0, MainSettingsActivity.daysBetween("March", "2024/03/01"));
	}

	@Test
	public void backLeavesAndSchedulesTheExitAfterTheFirstDay() throws Exception {
		MainSettingsActivity first = startAccepted();
		// The first back press finishes the screen, stores today as "appbrainfirstday", posts no
		// ExitTask and leaves "exitten" false.
		back(first);
		assertTrue(first.isFinishing());
		assertEquals(MainSettingsActivity.today(), first.prefs.getString("appbrainfirstday", ""));
		assertEquals(-1, takeExitTask());
		assertFalse(first.prefs.getBoolean("exitten", true));
		MainSettingsActivity second = restart(first.prefs);
		back(second);
		assertTrue(second.isFinishing());
		// Once "appbrainfirstday" is already set, back posts an ExitTask with a 500 ms delay.
		assertEquals(500, takeExitTask());
	}

	@Test
	public void interstitialDayEveryThreeDaysAndNoExitAfterBuy() throws Exception {
		SharedPreferences prefs = startAccepted().prefs;
		// A first day 2 days ago is kept and the ExitTask is posted. At 3 days the date resets to
		// today and no ExitTask is posted.
		prefs.edit().putString("appbrainfirstday", daysAgo(2)).commit();
		back(restart(prefs));
		assertEquals(daysAgo(2), prefs.getString("appbrainfirstday", ""));
		assertEquals(500, takeExitTask());
		prefs.edit().putString("appbrainfirstday", daysAgo(3)).commit();
		back(restart(prefs));
		assertEquals(MainSettingsActivity.today(), prefs.getString("appbrainfirstday", ""));
		assertEquals(-1, takeExitTask());
		MainSettingsActivity buyer = restart(prefs);
		// Pressing buy sets exitRequested, after which back posts no ExitTask.
		buyer.findViewById(R.id.img_buy).performClick();
		back(buyer);
		assertEquals(-1, takeExitTask());
	}

	@Test
	public void moreInfoButtonAnimatesUntilTapped() throws Exception {
		MainSettingsActivity activity = startAccepted();
		// 50 ms of looper time lets the animation start before it is checked.
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		assertTrue(activity.animation.isRunning());
		activity.findViewById(R.id.img_more_infor).performClick();
		assertEquals("http://www.vendor.example/blogger/appsinfor/bd/moreapps2.html", shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(activity.animation.isRunning());
		// The tap sets "init_value2" to 69, and on the next start the animation field stays null.
		assertEquals(69, activity.prefs.getInt("init_value2", 0));
		MainSettingsActivity next = restart(activity.prefs);
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		assertNull(next.animation);
	}

	@Test
	public void buyButtonAndRemoveAdsTextOpenBillingNow() throws Exception {
		MainSettingsActivity activity = startAccepted();
		ImageButton buy = (ImageButton) activity.findViewById(R.id.img_buy);
		buy.performClick();
		assertEquals(BillingNow.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.exitRequested);
		// The press dims the button to alpha 130, and 200 ms later it is back at full alpha 255.
		assertEquals(130, buy.getImageAlpha());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(255, buy.getImageAlpha());
		activity.findViewById(R.id.remove_ads).performClick();
		assertEquals(BillingNow.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void closingTheMainScreenStopsItsBatteryTimer() throws Exception {
		// Threads are listed before the build so that the new timer can be told apart by its
		// "Timer-" name, the default naming of java.util.Timer threads.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<MainSettingsActivity> controller = Robolectric.buildActivity(MainSettingsActivity.class).setup();
		Thread timer = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).findFirst().get();
		// Waiting for TIMED_WAITING means the timer has scheduled its work before the activity is
		// destroyed.
		Screens.idleUntil(() -> timer.getState() == Thread.State.TIMED_WAITING);
		controller.destroy();
		// The join waits at most one second, and a thread still alive after that fails the test.
		timer.join(1000);
		assertFalse(timer.isAlive());
	}
}
