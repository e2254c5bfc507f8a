/*
 * Tests the charge tab of MainSettingsActivity by feeding battery broadcasts through the battery
 * and deliver helpers from BatteryInfoTest. chargeTabAt accepts the EULA, delivers a first reading
 * at the chosen level and only then opens the tab, so each test starts from a known level. Later
 * readings drive the stage colours and images, the full-charge dialog, notification 1 and the
 * ringtone. They also drive the counters and the comma-separated history kept in activity.prefs.
 * Whether a charge counts as full or normal depends on the starting level and on whether an unplug
 * arrives before the full check.
 */
package net.peldelia.batterydoctor;

import static net.peldelia.batterydoctor.BatteryInfoTest.battery;
import static net.peldelia.batterydoctor.BatteryInfoTest.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ChargeTest {
	/**
	 * This is the packed ARGB value of android.graphics.Color.GREEN as a signed int, used for the
	 * active stage label. The -1 compared below is Color.WHITE, used for an inactive stage.
	 */
	private static final int GREEN = -16711936;

	/**
	 * The reading is delivered before the tab button is clicked, and idling afterwards lets the
	 * tab switch and any posted updates complete.
	 */
	private static MainSettingsActivity chargeTabAt(int level) throws Exception {
		MainSettingsActivity activity = Screens.startAccepted();
		deliver(battery(level, 100, 2, 2, 300));
		activity.findViewById(R.id.button_bar_bat_charge).performClick();
		Screens.idle();
		return activity;
	}

	private static TextView text(MainSettingsActivity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void chargingToFullRunsTheCycleChargeDialog() throws Exception {
		// The device's default ringtone, as a player the host can open.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.parse("content://settings/system/ringtone")), new ShadowMediaPlayer.MediaInfo(1000, 0));
		MainSettingsActivity activity = chargeTabAt(50);
		// A start at 50% highlights the second stage only and leaves the third stage image
		// invisible.
		assertEquals("50%", text(activity, R.id.text_charging_power).getText().toString());
		assertEquals(GREEN, text(activity, R.id.text_processing2).getCurrentTextColor());
		assertEquals(-1, text(activity, R.id.text_processing1).getCurrentTextColor());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.img_processing2).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_processing3).getVisibility());
		// Reaching 100 from a start of 50 shows the third image, tip_full, the dialog,
		// notification 1 and a ringtone. It records one normal charge whose history entry starts
		// with normal_charge1.
		deliver(battery(100, 100, 2, 5, 300));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.img_processing3).getVisibility());
		assertEquals(activity.getString(R.string.tip_full), text(activity, R.id.text_tip).getText().toString());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(shadowOf(notifications()).getNotification(1));
		assertNotNull(activity.ringtone);
		assertEquals(1, activity.prefs.getInt("nomalChargeTimes", 0));
		assertTrue(activity.prefs.getString("fullCharge", "").startsWith(activity.getString(R.string.normal_charge1)));
		// Confirming the dialog cancels notification 1 and sets the ringtone field back to null.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertNull(shadowOf(notifications()).getNotification(1));
		assertNull(activity.ringtone);
	}

	@Test
	public void chargeFromUnderTwentyToFullCountsAsFull() throws Exception {
		// A start at 10 highlights the first stage. Passing 50 and then reaching 100 counts as one
		// full charge and no normal charge.
		MainSettingsActivity activity = chargeTabAt(10);
		assertEquals(GREEN, text(activity, R.id.text_processing1).getCurrentTextColor());
		deliver(battery(50, 100, 2, 2, 300));
		deliver(battery(100, 100, 2, 5, 300));
		assertEquals(1, activity.prefs.getInt("fullChargeTimes", 0));
		assertEquals(0, activity.prefs.getInt("nomalChargeTimes", 0));
		assertTrue(activity.prefs.getString("fullCharge", "").startsWith(activity.getString(R.string.full_charge1)));
	}

	@Test
	public void unplugBeforeTheFullHandlingRecordsANormalCharge() throws Exception {
		MainSettingsActivity activity = chargeTabAt(10);
		// This is the intermediate reading from 10 to 50, the same path as the full-charge test,
		// so only the unplug order below differs.
		deliver(battery(50, 100, 2, 2, 300));
		// Unplugged as it reaches 100 %: the unplug is handled before the posted full check.
		deliver(battery(100, 100, 2, 2, 300), new Intent(Intent.ACTION_POWER_DISCONNECTED));
		// Because the unplug was handled first, the charge is recorded as normal and no full
		// notification is posted.
		assertEquals(0, activity.prefs.getInt("fullChargeTimes", 0));
		assertEquals(1, activity.prefs.getInt("nomalChargeTimes", 0));
		assertTrue(activity.prefs.getString("fullCharge", "").startsWith(activity.getString(R.string.normal_charge1)));
		assertNull(shadowOf(notifications()).getNotification(1));
	}

	@Test
	public void historyListsEntriesAndClearEmptiesItOnlyAfterConfirm() throws Exception {
		// The history is seeded before the screen starts, using commit so that the values are on
		// disk when the activity reads them.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putString("fullCharge", "Full charge 3-7 9:05,Normal charge 3-8 10:30")
				.putInt("fullChargeTimes", 2).putInt("nomalChargeTimes", 3).commit();
		MainSettingsActivity activity = chargeTabAt(50);
		// The two counters are formatted into their labels through the string resources' format
		// argument.
		assertEquals(activity.getString(R.string.full_charge, 2), text(activity, R.id.text_full_charge).getText().toString());
		assertEquals(activity.getString(R.string.normal_charge, 3), text(activity, R.id.text_normal_charge).getText().toString());
		activity.findViewById(R.id.button_charging_history).performClick();
		Screens.idle();
		Dialog history = ShadowDialog.getLatestDialog();
		TextView content = history.findViewById(R.id.helpcontent);
		// The history dialog shows each comma-separated entry on its own line, and every entry,
		// the last included, is followed by a newline.
		assertEquals("Full charge 3-7 9:05\nNormal charge 3-8 10:30\n", content.getText().toString());
		history.findViewById(R.id.button_clear_history).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		assertEquals("Full charge 3-7 9:05,Normal charge 3-8 10:30", prefs.getString("fullCharge", null));
		history.findViewById(R.id.button_clear_history).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals("", prefs.getString("fullCharge", null));
		assertEquals("", content.getText().toString());
	}
}
