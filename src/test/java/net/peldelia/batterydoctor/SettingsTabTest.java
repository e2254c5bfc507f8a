/*
 * Checks the settings tab of the main screen, which opens from a bottom bar button; its rows are
 * read and tapped inside the linear layout that holds them. Each tap should update the row's text
 * at once and change the matching system setting, which is read back through the Settings provider
 * or a shadowed system service. Rows that cannot change a setting themselves open the system
 * screen instead, and a setting that fails to start is left out.
 */
package net.peldelia.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
	static LinearLayout openSettings(MainSettingsActivity activity) {
		activity.findViewById(R.id.button_bar_settigns).performClick();
		Screens.idle();
		return (LinearLayout) activity.findViewById(R.id.ohter_list);
	}

	/** The row whose text starts with the title; rows and dividers alternate in the list. */
	static View row(LinearLayout list, String title) {
		// Rows sit at even indexes. Matching on the title plus a colon stops a title from matching
		// a longer one that starts with it.
		for (int i = 0; i < list.getChildCount(); i += 2) {
			if (text(list.getChildAt(i)).startsWith(title + ":")) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	static String text(View row) {
		return ((TextView) row.findViewById(R.id.title_view)).getText().toString();
	}

	/** Taps the row and returns its new text. */
	static String tap(LinearLayout list, String title) {
		View row = row(list, title);
		// The text is read right after the click with no idle, so the row must update itself
		// synchronously.
		row.performClick();
		return text(row);
	}

	@Test
	public void settingsTabShowsTheSettingsAndARowTapChangesOne() throws Exception {
		MainSettingsActivity activity = Screens.startAccepted();
		LinearLayout list = openSettings(activity);
		// 26 children are 13 rows, each followed by a divider; the first row is at 0 and the last
		// at 24.
		assertEquals(26, list.getChildCount());
		assertEquals("Wi-Fi: On", text(list.getChildAt(0)));
		assertEquals("Touch sounds: Off", text(list.getChildAt(24)));
		assertEquals("Auto-rotate: On", tap(list, "Auto-rotate"));
		assertEquals(1, Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
	}

	@Test
	public void rowTapsMoveEachKindOfSettingToItsNextValue() throws Exception {
		MainSettingsActivity activity = Screens.startAccepted();
		LinearLayout list = openSettings(activity);
		assertEquals("Wi-Fi: Off", tap(list, "Wi-Fi"));
		assertFalse(((WifiManager) activity.getApplicationContext().getSystemService(WifiManager.class)).isWifiEnabled());
		assertEquals("Bluetooth: On", tap(list, "Bluetooth"));
		assertEquals(true, BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals("Auto-sync: On", tap(list, "Auto-sync"));
		assertEquals(true, ContentResolver.getMasterSyncAutomatically());
		assertEquals("Screen timeout: 2 min", tap(list, "Screen timeout"));
		assertEquals(120000, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
		// Brightness is stored on the 0 to 255 scale: 30 × 100 / 255 is 11.76, which is shown as
		// 11%.
		assertEquals("Brightness: 11%", tap(list, "Brightness"));
		assertEquals(30, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		AudioManager audio = activity.getSystemService(AudioManager.class);
		// The ringer cycles Sound, Vibrate, Silent and back to Sound.
		assertEquals("Ringer mode: Vibrate", tap(list, "Ringer mode"));
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertEquals("Ringer mode: Silent", tap(list, "Ringer mode"));
		assertEquals("Ringer mode: Sound", tap(list, "Ringer mode"));
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void wrenchAndSettingsAppsCannotChangeOpenTheSystemScreen() throws Exception {
		MainSettingsActivity activity = Screens.startAccepted();
		LinearLayout list = openSettings(activity);
		row(list, "Wi-Fi").findViewById(R.id.wrench).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals("Wi-Fi: On", text(row(list, "Wi-Fi")));
		// The airplane row opens the system screen and leaves both its text and the global setting
		// at off.
		assertEquals("Airplane mode: Off", tap(list, "Airplane mode"));
		assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals(0, Settings.Global.getInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0));
	}

	@Test
	public void aSettingThatCannotStartIsDroppedWithAToast() throws Exception {
		MainSettingsActivity activity = Screens.startAccepted();
		// This is set after start but before the tab is opened, when the rows are built. The 24
		// children left are 12 rows: the Bluetooth row and its divider are gone, and a toast names
		// the setting.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		LinearLayout list = openSettings(activity);
		assertEquals(24, list.getChildCount());
		assertNull(row(list, "Bluetooth"));
		assertEquals(activity.getString(R.string.msg_cannot_init_setting, "Bluetooth"), ShadowToast.getTextOfLatestToast());
	}
}
