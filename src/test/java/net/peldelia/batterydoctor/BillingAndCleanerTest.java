/*
 * Robolectric tests for two screens: the purchase screen and the history cleaner. The billing
 * tests call onActivityResult with request code 1001 and a purchase-data extra. They then read the
 * "paidinapp" flag from the default shared preferences, and a newly built BillingNow turns that
 * flag into its purchased look. The cleaner test installs packages into the shadow package manager
 * before it builds the activity, waits for the asynchronous load to finish, toggles rows and
 * select-all, and then confirms the clear. The row and install helpers read the cleaner's
 * historyItems maps and set up fake apps.
 */
package net.peldelia.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingAndCleanerTest {
	@Test
	public void billingStartsUnpaidAndAPurchaseResultStoresPaid() {
		BillingNow billing = Robolectric.buildActivity(BillingNow.class).setup().get();
		// Runs half a second of main-looper time so that work the screen posts while starting has
		// run before billingService is checked.
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertNotNull(billing.billingService);
		Button buy = billing.findViewById(R.id.buy_button);
		assertEquals(billing.getString(R.string.buy_app), buy.getText().toString());
		// Buy and restore are clicked with no purchase result delivered, so the button must stay
		// enabled and the flag must stay false.
		buy.performClick();
		billing.findViewById(R.id.in_app_restore).performClick();
		assertTrue(buy.isEnabled());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(billing).getBoolean("paidinapp", false));

		// Request code 1001, RESULT_OK and parseable JSON together are the only combination in
		// these tests that sets "paidinapp".
		billing.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"adfree\"}"));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(billing).getBoolean("paidinapp", false));
		// The second, fresh instance shows that the purchased label and disabled button come from
		// the stored flag, not from state held by the first instance.
		Button again = Robolectric.buildActivity(BillingNow.class).setup().get().findViewById(R.id.buy_button);
		assertEquals(billing.getString(R.string.top_view_paypal_purchased), again.getText().toString());
		assertFalse(again.isEnabled());
	}

	@Test
	public void billingResultsThatAreNoPurchaseLeaveTheUserUnpaid() {
		BillingNow billing = Robolectric.buildActivity(BillingNow.class).setup().get();
		// These are three non-purchases: a cancelled result, the wrong request code 1002, and data
		// that is not JSON. Only the last one produces the parse-failure toast checked below.
		billing.onActivityResult(1001, Activity.RESULT_CANCELED, new Intent());
		billing.onActivityResult(1002, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"adfree\"}"));
		billing.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "not json"));
		assertEquals("Failed to parse purchase data.", ShadowToast.getTextOfLatestToast());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(billing).getBoolean("paidinapp", false));
		// After all three results the buy button is still enabled, so none of them switched the
		// screen to the purchased state.
		assertTrue(((Button) billing.findViewById(R.id.buy_button)).isEnabled());
	}

	@Test
	public void cleanerListsRowsSelectsThemAndClearsTheClipboard() throws Exception {
		// The packages must be installed before the activity is built, because the cleaner reads
		// the package manager while it loads.
		install("com.android.browser", "Browser");
		install("com.google.android.youtube", "Tube");
		install("com.example.other", "Other");
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard gets text now so that the final clear has something to empty.
		clipboard.setPrimaryClip(ClipData.newPlainText(null, "secret"));
		QuickHistoryCleaner cleaner = Robolectric.buildActivity(QuickHistoryCleaner.class).setup().get();
		// The list loads asynchronously behind loadingDialog, so the test idles until that dialog
		// hides before it reads the adapter.
		Screens.idleUntil(() -> !cleaner.loadingDialog.isShowing());
		ListView list = cleaner.findViewById(R.id.list_history_apps);
		assertEquals(4, list.getAdapter().getCount());
		int browser = row(cleaner, "com.android.browser");
		// The browser row's "processlabe" is the cleaner's own text, not the installed label
		// "Browser".
		assertEquals("Browser search history", cleaner.historyItems.get(browser).get("processlabe"));
		// All four rows start selected, because packageNames holds one entry per row.
		assertEquals(4, cleaner.packageNames.size());

		// Tapping a selected row sets its "choose_icon" to 0 and changes the button to
		// clear_selected. Tapping it again selects every row, and the button goes back to
		// clear_all.
		list.performItemClick(null, browser, browser);
		assertEquals(0, cleaner.historyItems.get(browser).get("choose_icon"));
		assertEquals(cleaner.getString(R.string.clear_selected), cleaner.clearAllButton.getText().toString());
		list.performItemClick(null, browser, browser);
		assertEquals(cleaner.getString(R.string.clear_all), cleaner.clearAllButton.getText().toString());
		// With every row selected, the first select-all click clears packageNames and every icon.
		// The second click selects all four rows again and sets "choose_icon" back to 1.
		cleaner.selectAllImage.performClick();
		assertEquals(0, cleaner.packageNames.size());
		assertEquals(0, cleaner.historyItems.get(browser).get("choose_icon"));
		cleaner.selectAllImage.performClick();
		assertEquals(4, cleaner.packageNames.size());
		assertEquals(1, cleaner.historyItems.get(browser).get("choose_icon"));

		int tube = row(cleaner, "com.google.android.youtube");
		// Tapping the YouTube row launches that app instead of toggling its selection.
		list.performItemClick(null, tube, tube);
		assertEquals("com.google.android.youtube", shadowOf(cleaner).getNextStartedActivity().getComponent().getPackageName());

		// The clear runs only after the confirm dialog's positive button. Idling lets it finish,
		// and then the clipboard is empty and the info text starts with the done message.
		cleaner.clearAllButton.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals("", clipboard.getText().toString());
		assertTrue(((TextView) cleaner.findViewById(R.id.text_showinfor)).getText().toString().startsWith("Done! Avail/Total:"));
	}

	/**
	 * Finds the row whose "package_name" matches by scanning historyItems in order. It throws an
	 * AssertionError that names the package, so a missing row fails the test rather than returning
	 * an index.
	 */
	private static int row(QuickHistoryCleaner cleaner, String packageName) {
		for (int i = 0; i < cleaner.historyItems.size(); i++) {
			if (packageName.equals(cleaner.historyItems.get(i).get("package_name"))) {
				return i;
			}
		}
		throw new AssertionError(packageName);
	}

	/**
	 * Registers a minimal PackageInfo whose package name is set on both the info and its
	 * ApplicationInfo. The label is non-localized, so it needs no string resource.
	 */
	static void install(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
