/*
 * Robolectric tests of the battery info tab. Each test starts MainSettingsActivity through
 * Screens.startAccepted and, once BatteryStatusReceiver is registered, sends
 * ACTION_BATTERY_CHANGED intents built by battery. It then compares the tab's percent, temperature
 * and health texts and the remaining-time rows with worked numbers.
 */
package net.peldelia.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class BatteryInfoTest {
	/**
	 * temperature is in tenths of a degree Celsius. The expected texts fit truncating to whole °C
	 * first and then F = C × 9 / 5 + 32: 370 gives 37 and 98, 287 gives 28 and 82, and -50 gives
	 * -5 and 23.
	 */
	static Intent battery(int level, int scale, int health, int status, int temperature) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale)
				.putExtra("health", health).putExtra("status", status).putExtra("temperature", temperature);
	}

	/** Waits until BatteryUpdateTask has registered the receiver, sends the broadcasts, then idles. */
	static void deliver(Intent... intents) throws Exception {
		// A plain sendBroadcast reaches only receivers already registered, so sending before the
		// receiver exists would lose the intent.
		Screens.idleUntil(() -> {
			for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
				if (w.broadcastReceiver instanceof BatteryStatusReceiver) {
					return true;
				}
			}
			return false;
		});
		for (Intent intent : intents) {
			RuntimeEnvironment.getApplication().sendBroadcast(intent);
		}
		Screens.idle();
	}

	private static String text(MainSettingsActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String times(MainSettingsActivity activity) {
		ListView list = activity.findViewById(R.id.list_time);
		ListAdapter adapter = list.getAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built through the adapter with no view to reuse, and the myText2 texts
			// are joined with single spaces.
			out.append(((TextView) adapter.getView(i, null, list).findViewById(R.id.myText2)).getText()).append(' ');
		}
		return out.toString().trim();
	}

	@Test
	public void batteryBroadcastFillsTheInfoTab() throws Exception {
		MainSettingsActivity activity = Screens.startAccepted();
		deliver(battery(50, 100, 2, 3, 370));
		assertEquals("50%", text(activity, R.id.text_bat_power));
		assertEquals(activity.getString(R.string.bat_temp) + "98℉/37℃", text(activity, R.id.text_bat_temp));
		assertEquals(activity.getString(R.string.batt_health) + "Good", text(activity, R.id.text_bat_health));
		// At 50 % the columns work out as 2.6 × 50 = 130 min (2:10), 4.1 × 50 = 205 (3:25), 6 × 50
		// = 300 (5:00), 3.1 × 50 = 155 (2:35), 5:00 again, and 3.5 × 50 = 175 whole hours in the
		// last column.
		assertEquals("2:10 3:25 5:00 2:35 5:00 175:00", times(activity));
		// The power bar: 180 dp (mdpi) per 100 %, so 90 px at 50 %.
		assertEquals(90, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_info_battery_inner)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void remainingTimesRoundTruncateAndPadUnderAnHour() throws Exception {
		MainSettingsActivity activity = Screens.startAccepted();
		// 3G 2.6 x 20 = 52 under an hour; 2G 4.1 x 20 = 82 is truncated.
		deliver(battery(20, 100, 2, 3, 300));
		assertEquals("00:52 1:22 2:00 1:02 2:00 70:00", times(activity));
		// 2G 4.1 x 45 = 184.5 and 4.1 x 15 = 61.5 are truncated; 3G 2.6 x 15 = 39; idle 3.5 x 15 = 52.5.
		deliver(battery(45, 100, 2, 3, 300));
		assertEquals("1:57 3:04 4:30 2:20 4:30 157:00", times(activity));
		deliver(battery(15, 100, 2, 3, 300));
		assertEquals("00:39 1:01 1:30 00:47 1:30 52:00", times(activity));
		// An hour, here 3G 2.6 x 23 = 59.8 rounded, is "1:00".
		deliver(battery(23, 100, 2, 3, 300));
		assertEquals("1:00 1:34 2:18 1:11 2:18 80:00", times(activity));
		// The minutes per percent come from the preferences ModifyActivity stores.
		activity.prefs.edit().putFloat("tgtime3", 3.2F).putFloat("tgtime", 0.5F).commit();
		// Level 25 of scale 50 is 50 %, so tgtime3 gives 3.2 × 50 = 160 (2:40) and tgtime gives
		// 0.5 × 50 = 25 (00:25); the other columns are unchanged.
		deliver(battery(25, 50, 2, 3, 300));
		assertEquals("2:40 00:25 5:00 2:35 5:00 175:00", times(activity));
		activity.prefs.edit().putFloat("tgtime", 5F).commit();
		// At 12 %, 3.2 × 12 = 38.4 shows as 00:38 and 5 × 12 = 60 reaches 1:00.
		deliver(battery(12, 100, 2, 3, 300));
		assertEquals("00:38 1:00 1:12 00:37 1:12 42:00", times(activity));
	}

	@Test
	public void receiverReadsHealthScaleAndTemperature() throws Exception {
		MainSettingsActivity activity = Screens.startAccepted();
		// As in the widget test, a scale of 0 counts as 100, so level 40 shows as 40 %.
		deliver(battery(40, 0, 3, 3, 287));
		assertEquals("40%", text(activity, R.id.text_bat_power));
		// Health codes are BatteryManager constants: 2 good, 3 overheat, 4 dead, 5 over voltage
		// and 6 unspecified failure.
		assertEquals(activity.getString(R.string.bat_temp) + "82℉/28℃", text(activity, R.id.text_bat_temp));
		assertEquals(activity.getString(R.string.batt_health) + "Overheat", text(activity, R.id.text_bat_health));
		deliver(battery(40, 100, 4, 3, -50));
		assertEquals(activity.getString(R.string.bat_temp) + "23℉/-5℃", text(activity, R.id.text_bat_temp));
		assertEquals(activity.getString(R.string.batt_health) + "Dead", text(activity, R.id.text_bat_health));
		deliver(battery(40, 100, 5, 3, 300));
		assertEquals(activity.getString(R.string.batt_health) + "Over voltage", text(activity, R.id.text_bat_health));
		deliver(battery(40, 100, 6, 3, 300));
		assertEquals(activity.getString(R.string.batt_health) + "Failure", text(activity, R.id.text_bat_health));
		deliver(battery(40, 100, 1, 3, 300));
		// Code 1, unknown health, gets the same Failure text as code 6.
		assertEquals(activity.getString(R.string.batt_health) + "Failure", text(activity, R.id.text_bat_health));
	}
}
