/*
 * Tests the dialogs and menu of MainSettingsActivity after the EULA is accepted. The plug dialog
 * opens from the tips image, and each of its buttons starts a screen, a share chooser, a store
 * link, the about dialog, the tips gallery or the language list. Most checks read
 * shadowOf(activity).getNextStartedActivity(), which takes one started intent off a queue, so
 * every click is checked against its own launch. Other tests cover the language choice stored in
 * "chooseLanguage" and how setLanguage maps codes to locales, the options menu, and the case where
 * no store app is installed.
 */
package net.peldelia.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.Gallery;
import android.widget.ViewFlipper;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainDialogsTest {
	/**
	 * The language tests can change the JVM default locale, so the locale seen when the test
	 * instance is created is restored after every test.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	/**
	 * Returns null when the click started nothing. Reading the intent also removes it from the
	 * shadow's queue, so the next click starts from an empty queue.
	 */
	private static Intent click(MainSettingsActivity activity, Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static Dialog openPlug(MainSettingsActivity activity) {
		activity.findViewById(R.id.img_tips).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void tipsButtonOpensThePlugDialogWhoseButtonsLeadOn() {
		MainSettingsActivity activity = Screens.startAccepted();
		Dialog plug = openPlug(activity);
		assertTrue(plug.isShowing());
		assertEquals(BillingNow.class.getName(), click(activity, plug, R.id.button_plug_adfree).getComponent().getClassName());
		assertEquals(BillingNow.class.getName(), click(activity, plug, R.id.button_plug_inapp).getComponent().getClassName());
		assertEquals(QuickHistoryCleaner.class.getName(), click(activity, plug, R.id.button_plug_history).getComponent().getClassName());
		Intent share = click(activity, plug, R.id.button_plug_invite);
		// The invite button starts a chooser, so the ACTION_SEND intent is the one wrapped in
		// EXTRA_INTENT.
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		assertEquals("market://details?id=net.peldelia.superboxss", click(activity, plug, R.id.button_plug_lookout).getDataString());
		// These two buttons start no activity directly. The email button opens the about dialog
		// instead, which is why its message is checked next.
		assertNull(click(activity, plug, R.id.button_plug_invite_true));
		assertNull(click(activity, plug, R.id.button_plug_email));
		assertEquals(activity.getString(R.string.about_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		plug.findViewById(R.id.button_plug_tips).performClick();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.gallery_tips) instanceof Gallery);
	}

	/** Selects the tip at the position, as a swipe does, and returns its button. */
	private static View tipButton(Gallery gallery, int position) {
		// setSelection alone does not finish laying out the gallery, so the looper is idled before
		// the selected view is read.
		gallery.setSelection(position);
		Screens.idle();
		return gallery.getSelectedView().findViewById(R.id.button_tips_set);
	}

	@Test
	public void tipsGalleryButtonsActOnTheSelectedTip() {
		MainSettingsActivity activity = Screens.startAccepted();
		openPlug(activity).findViewById(R.id.button_plug_tips).performClick();
		Gallery gallery = (Gallery) ShadowDialog.getLatestDialog().findViewById(R.id.gallery_tips);
		// Tips 0 and 1 hide their button, and tip 2 opens the running-services settings screen.
		// Tip 7 opens the store link. Tip 3 starts nothing and flips the main screen to page 2
		// instead.
		assertEquals(View.GONE, tipButton(gallery, 0).getVisibility());
		assertEquals(View.GONE, tipButton(gallery, 1).getVisibility());
		tipButton(gallery, 2).performClick();
		assertEquals("com.android.settings.RunningServices", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		tipButton(gallery, 7).performClick();
		assertEquals("market://details?id=net.peldelia.superboxss", shadowOf(activity).getNextStartedActivity().getDataString());
		tipButton(gallery, 3).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(2, ((ViewFlipper) activity.findViewById(R.id.view_flipper)).getDisplayedChild());
	}

	@Test
	public void aTipButtonSlidingInActsForItsOwnTip() {
		MainSettingsActivity activity = Screens.startAccepted();
		openPlug(activity).findViewById(R.id.button_plug_tips).performClick();
		Gallery gallery = (Gallery) ShadowDialog.getLatestDialog().findViewById(R.id.gallery_tips);
		tipButton(gallery, 6);
		// Scrolling a third of the width keeps tip 6 selected while part of tip 7's view slides
		// into sight. Pressing that visible button must act for tip 7, not for the selected tip.
		gallery.onScroll(null, null, gallery.getWidth() / 3, 0);
		Screens.idle();
		assertEquals(6, activity.selectedPosition);
		// Gallery children are indexed from the first visible position, so position 7 is child 7
		// minus getFirstVisiblePosition().
		gallery.getChildAt(7 - gallery.getFirstVisiblePosition()).findViewById(R.id.button_tips_set).performClick();
		assertEquals("market://details?id=net.peldelia.superboxss", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void storeLinksDoNothingWhenNoStoreAppIsInstalled() {
		MainSettingsActivity activity = Screens.startAccepted();
		// With activity checking on, starting an intent that nothing resolves throws instead of
		// being recorded. The store links therefore have no handler here and must not crash the
		// screen.
		shadowOf(activity.getApplication()).checkActivities(true);
		Dialog plug = openPlug(activity);
		click(activity, plug, R.id.button_plug_lookout);
		click(activity, plug, R.id.button_plug_email);
		// This is the about dialog's neutral button, the store rating link, pressed while no store
		// can open it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		aboutButton(activity, menu, DialogInterface.BUTTON_NEUTRAL);
		// The toast count is taken just before the update dialog, so the +1 below belongs to the
		// failed rate link alone.
		int toasts = ShadowToast.shownToastCount();
		activity.showUpdateDialog("", "");
		ShadowDialog.getLatestDialog().findViewById(R.id.button_update_rate).performClick();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		plug.findViewById(R.id.button_plug_tips).performClick();
		tipButton((Gallery) ShadowDialog.getLatestDialog().findViewById(R.id.gallery_tips), 7).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		// "hasrated" is still set to 1 even though the store could not be opened.
		assertEquals(1, activity.prefs.getInt("hasrated", 0));
	}

	@Test
	public void languageChoiceIsStoredAndANewScreenTakesIt() {
		MainSettingsActivity activity = Screens.startAccepted();
		openPlug(activity).findViewById(R.id.button_plug_language).performClick();
		// Item 8 stores "zh_TW" and shows language_tip. The locale is applied to the next screen
		// that is created, not to this one.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(8);
		assertEquals("zh_TW", activity.prefs.getString("chooseLanguage", null));
		assertEquals(activity.getString(R.string.language_tip), ShadowToast.getTextOfLatestToast());
		MainSettingsActivity next = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
		assertEquals(Locale.TRADITIONAL_CHINESE, next.getResources().getConfiguration().locale);
	}

	@Test
	public void languageRowsStoreTheirCodesAndSetLanguageMapsChinese() {
		MainSettingsActivity activity = Screens.startAccepted();
		// The codes are listed in dialog row order, and row 0 stores the empty string.
		String[] codes = {"", "en", "ja", "ko", "es", "de", "it", "ru", "zh_TW", "zh_CN", "pl", "fr", "hu", "nl", "sk"};
		for (int row = 0; row < codes.length; row++) {
			activity.showLanguageDialog();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
			assertEquals(codes[row], activity.prefs.getString("chooseLanguage", null));
		}
		// "zh_CN" maps to SIMPLIFIED_CHINESE, other codes set only the language, and an empty code
		// leaves the previous locale ("de" here) in place.
		MainSettingsActivity.setLanguage("zh_CN", activity);
		assertEquals(Locale.SIMPLIFIED_CHINESE, activity.getResources().getConfiguration().locale);
		MainSettingsActivity.setLanguage("de", activity);
		assertEquals("de", activity.getResources().getConfiguration().locale.getLanguage());
		MainSettingsActivity.setLanguage("", activity);
		assertEquals("de", activity.getResources().getConfiguration().locale.getLanguage());
	}

	@Test
	public void optionsMenuItemsOpenTheirScreensAndDialogs() {
		MainSettingsActivity activity = Screens.startAccepted();
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		// The menu inflates seven items, and useagetrue is covered separately below.
		assertEquals(7, menu.size());
		activity.onOptionsItemSelected(menu.findItem(R.id.settings));
		assertEquals(Preferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.onOptionsItemSelected(menu.findItem(R.id.moreinfo));
		assertEquals("com.android.settings.BatteryInfo", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.onOptionsItemSelected(menu.findItem(R.id.share));
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(activity.getString(R.string.share_content), share.getStringExtra(Intent.EXTRA_TEXT));
		activity.onOptionsItemSelected(menu.findItem(R.id.clearhistory));
		assertEquals(QuickHistoryCleaner.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.onOptionsItemSelected(menu.findItem(R.id.tips));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Neutral opens this app's store page and sets "hasrated" to 1, negative starts a mail
		// chooser and positive opens an http page.
		assertEquals("market://details?id=net.peldelia.batterydoctor", aboutButton(activity, menu, DialogInterface.BUTTON_NEUTRAL).getDataString());
		assertEquals(1, activity.prefs.getInt("hasrated", 0));
		Intent mail = aboutButton(activity, menu, DialogInterface.BUTTON_NEGATIVE).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("http", aboutButton(activity, menu, DialogInterface.BUTTON_POSITIVE).getData().getScheme());
	}

	/**
	 * The about dialog is reopened on every call because pressing one of an AlertDialog's buttons
	 * dismisses it.
	 */
	private static Intent aboutButton(MainSettingsActivity activity, RoboMenu menu, int which) {
		activity.onOptionsItemSelected(menu.findItem(R.id.about));
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		Screens.idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void batteryUsageOpensOnlyWhenTheSystemHasIt() {
		MainSettingsActivity activity = Screens.startAccepted();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(R.id.useagetrue));
		// Without a resolver for the power-usage action, the menu item starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		Intent usage = new Intent("android.intent.action.POWER_USAGE_SUMMARY");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = "com.android.settings";
		info.activityInfo.name = "com.android.settings.PowerUsage";
		// Registering one resolve info for POWER_USAGE_SUMMARY makes the system look as if it has
		// that screen, and then the same item starts the intent.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(usage, info);
		activity.onOptionsItemSelected(menu.findItem(R.id.useagetrue));
		assertEquals(usage.getAction(), shadowOf(activity).getNextStartedActivity().getAction());
	}
}
