/*
 * Drives the preference, ignore-list, duration, EULA and layout screens under Robolectric and
 * checks what they show and what they write to preferences. Tests act through list clicks or
 * dialog buttons, and answer idles the main looper after a button so that posted work has run
 * before anything is asserted. Results are read back through prefs() or through the shadow's next
 * started activity. Robolectric resets preferences between tests, so each test sees only what it
 * or its screen wrote.
 */
package net.peldelia.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import net.peldelia.batterydoctor.items.SettingItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferenceScreensTest {
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Finds the list position whose adapter item is the very Preference registered under key,
	 * compared by reference, and clicks it with no row view. A key that is not shown in the list
	 * fails the test with the key as its message.
	 */
	private static void clickPreference(Preferences screen, String key) {
		ListView list = screen.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == screen.findPreference(key)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		fail(key);
	}

	private static void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		Screens.idle();
	}

	@Test
	public void preferencesToggleTheNotificationAndOpenTheirScreens() {
		Preferences screen = Robolectric.buildActivity(Preferences.class).setup().get();
		NotificationManager manager = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
		clickPreference(screen, "Notification");
		// The default passed here is true, so false proves the click wrote the flag. Notification
		// 0 is cancelled along with it and posted again on the second click.
		assertFalse(prefs().getBoolean("Notification", true));
		assertNull(shadowOf(manager).getNotification(0));
		clickPreference(screen, "Notification");
		assertNotNull(shadowOf(manager).getNotification(0));
		clickPreference(screen, "ignorelist");
		assertEquals(IgnoreListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		clickPreference(screen, "remainingtime");
		assertEquals(ModifyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ignoreListShowsLabelsRemovesOneAndClearsAll() {
		prefs().edit().putString("ignorelist", "net.peldelia.batterydoctor,com.example.gone").commit();
		IgnoreListActivity screen = Robolectric.buildActivity(IgnoreListActivity.class).setup().get();
		// The second package is not installed, so its label comes back as Unknown.
		assertEquals(Arrays.asList(screen.getString(R.string.app_name), "Unknown"), screen.appLabels);
		screen.getListView().performItemClick(null, 1, 1);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("net.peldelia.batterydoctor", prefs().getString("ignorelist", null));
		assertEquals(1, screen.getListAdapter().getCount());
		// Clearing stores an empty string rather than removing the key, and it empties the
		// adapter.
		screen.removeButton.performClick();
		assertEquals("", prefs().getString("ignorelist", null));
		assertEquals(0, screen.getListAdapter().getCount());
	}

	@Test
	public void removingTheFirstMiddleLastAndOnlyIgnoredEntryEditsTheList() {
		prefs().edit().putString("ignorelist", "a.one,b.two,c.three,d.four").commit();
		IgnoreListActivity screen = Robolectric.buildActivity(IgnoreListActivity.class).setup().get();
		// Rows are removed in turn: 1 (b.two, a middle entry), 0 (a.one, the first), 1 (d.four,
		// now the last) and 0 (c.three, the only one left). No step may leave a stray comma.
		String[] left = { "a.one,c.three,d.four", "c.three,d.four", "c.three", "" };
		int[] rows = { 1, 0, 1, 0 };
		for (int i = 0; i < rows.length; i++) {
			screen.getListView().performItemClick(null, rows[i], rows[i]);
			answer(DialogInterface.BUTTON_POSITIVE);
			assertEquals(left[i], prefs().getString("ignorelist", null));
			assertEquals(3 - i, screen.appLabels.size());
		}
		// After the last removal the package array is null, not empty.
		assertNull(screen.ignoredPackages);
	}

	@Test
	public void removingAnIgnoredEntryKeepsEntriesThatEndOrStartWithItsName() {
		// Removing notes at row 1 keeps my.notes and notes.pro, which end or start with it. Then
		// pro, now at row 3, is removed while notes.pro and pro.x stay. Entries are matched whole
		// between commas.
		prefs().edit().putString("ignorelist", "my.notes,notes,notes.pro,pro.x,pro").commit();
		IgnoreListActivity screen = Robolectric.buildActivity(IgnoreListActivity.class).setup().get();
		screen.getListView().performItemClick(null, 1, 1);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("my.notes,notes.pro,pro.x,pro", prefs().getString("ignorelist", null));
		screen.getListView().performItemClick(null, 3, 3);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("my.notes,notes.pro,pro.x", prefs().getString("ignorelist", null));
		assertEquals(Arrays.asList("my.notes", "notes.pro", "pro.x"), Arrays.asList(screen.ignoredPackages));
	}

	@Test
	public void modifyShowsTheSixValuesAndSavesThemAsMinutesPerPercent() {
		ModifyActivity screen = Robolectric.buildActivity(ModifyActivity.class).setup().get();
		assertEquals("4", screen.minEdit2g.getText().toString());
		assertEquals("0", screen.pointEdit2g.getText().toString());
		assertEquals("2", screen.minEdit3g.getText().toString());
		assertEquals("5", screen.pointEdit3g.getText().toString());
		assertEquals("5", screen.pointEditIdle.getText().toString());
		screen.minEdit2g.setText("3");
		screen.pointEdit2g.setText("2");
		// Each pair is joined as minutes.point: 3 and 2 save 3.2, an empty minutes field before 5
		// saves 0.5, and the untouched idle pair saves 3.5.
		screen.minEdit3g.setText("");
		screen.setButton.performClick();
		assertEquals(3.2f, prefs().getFloat("tgtime", 0), 0);
		assertEquals(0.5f, prefs().getFloat("tgtime3", 0), 0);
		assertEquals(3.5f, prefs().getFloat("idletime", 0), 0);
		assertEquals(MainSettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void durationsJoinTheTwoFieldsAndABadFieldSavesNothing() {
		ModifyActivity screen = Robolectric.buildActivity(ModifyActivity.class).setup().get();
		assertEquals(0f, screen.parseDuration("", ""), 0);
		assertEquals(12f, screen.parseDuration("12", ""), 0);
		// The point field is placed after the decimal point as typed, so 05 keeps its zero: 3 and
		// 05 give 3.05.
		assertEquals(3.05f, screen.parseDuration("3", "05"), 0);
		screen.minEdit2g.setText("7");
		// Only the video point field is bad, yet tgtime, whose own fields are valid, is not stored
		// either. All fields are parsed before anything is written, and the NumberFormatException
		// escapes performClick before any screen starts.
		screen.pointEditVideo.setText("x");
		try {
			screen.setButton.performClick();
			fail();
		} catch (NumberFormatException expected) {
		}
		assertFalse(prefs().contains("tgtime"));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void eulaShowsItsTextAndAcceptStoresItAndOpensTheMainScreen() {
		EulaActivity screen = Robolectric.buildActivity(EulaActivity.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.text1)).getText().toString().startsWith("End-User License Agreement"));
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainSettingsActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		// The main screen it opens does not ask for the EULA again.
		int shown = ShadowDialog.getShownDialogs().size();
		Robolectric.buildActivity(MainSettingsActivity.class, next).setup();
		Screens.idle();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void eulaDeclineOrCancelFinishesWithoutAccepting() {
		EulaActivity declined = Robolectric.buildActivity(EulaActivity.class).setup().get();
		answer(DialogInterface.BUTTON_NEGATIVE);
		EulaActivity cancelled = Robolectric.buildActivity(EulaActivity.class).setup().get();
		ShadowDialog.getLatestDialog().cancel();
		Screens.idle();
		for (EulaActivity screen : new EulaActivity[] { declined, cancelled }) {
			assertTrue(screen.isFinishing());
			assertNull(shadowOf(screen).getNextStartedActivity());
		}
		// Acceptance is kept in a separate preferences file named eula, not in the default
		// preferences.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("eula", 0).getBoolean("eula.accepted", false));
	}

	@Test
	public void layoutSettingsListsTheItemsAndSavesTheirPositionsOnStop() {
		ActivityController<LayoutSettingsActivity> controller = Robolectric.buildActivity(LayoutSettingsActivity.class).setup();
		ListAdapter adapter = controller.get().getListView().getAdapter();
		assertEquals(15, adapter.getCount());
		assertEquals(100, ((SettingItem) adapter.getItem(0)).id);
		assertEquals(101, ((SettingItem) adapter.getItem(14)).id);
		assertFalse(prefs().contains("100"));
		// Stopping writes each item's position under its id as the key: 100 at 0, 1 at 1, and 101
		// at 14, the last of the 15 rows.
		controller.pause().stop();
		assertEquals(0, prefs().getInt("100", -1));
		assertEquals(1, prefs().getInt("1", -1));
		assertEquals(14, prefs().getInt("101", -1));
	}

	@Test
	public void storedPositionsOrderTheItemsAndTheRestKeepTheirOrder() {
		// Ids 11 and 101 take positions 0 and 1, and the other items follow in their default
		// order. So 100, first by default, moves to 2, and 9 is last at 14.
		prefs().edit().putInt("11", 0).putInt("101", 1).commit();
		ListAdapter adapter = Robolectric.buildActivity(LayoutSettingsActivity.class).setup().get().getListView().getAdapter();
		assertEquals(11, ((SettingItem) adapter.getItem(0)).id);
		assertEquals(101, ((SettingItem) adapter.getItem(1)).id);
		assertEquals(100, ((SettingItem) adapter.getItem(2)).id);
		assertEquals(9, ((SettingItem) adapter.getItem(14)).id);
	}
}
