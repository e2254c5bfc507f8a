/*
 * One SettingAction wraps one SettingItem and keeps no other state, writing its results into
 * item.state. change takes the kind's cycle from values, reads the current value, writes the next
 * one and describes it; kinds with no cycle go to the item's system screen instead. read, write
 * and describe each switch on the same kind, so adding a kind means adding a case to each of them.
 */
package net.peldelia.batterydoctor.settings;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import net.peldelia.batterydoctor.R;
import net.peldelia.batterydoctor.items.SettingItem;
import net.peldelia.batterydoctor.preferences.BrightnessPrefs;

/**
 * Reads and changes the device setting of a SettingItem through the platform, one code path per
 * kind. Every setting is read as an int: 0 and 1 for off and on, milliseconds for the screen
 * timeout, the ringer mode, and the brightness level or BRIGHTNESS_AUTO.
 */
public class SettingAction {
	private static final int[] ON_OFF = new int[] {0, 1};
	/**
	 * Screen timeouts in milliseconds, from 15 s up to 10 min; the array order is the order the
	 * row cycles through.
	 */
	private static final int[] TIMEOUTS = new int[] {15000, 30000, 60000, 120000, 600000};
	private static final int BRIGHTNESS_AUTO = -1;
	private static final int[] BRIGHTNESS_LEVELS = new int[] {30, 102, 255};
	/**
	 * With a light sensor, auto comes first in the cycle, so the levels go auto, 30, 102, 255 and
	 * then back to auto.
	 */
	private static final int[] BRIGHTNESS_LEVELS_AUTO = new int[] {BRIGHTNESS_AUTO, 30, 102, 255};
	/**
	 * A tap moves the ringer from normal to vibrate, then to silent, then back to normal.
	 */
	private static final int[] RINGER_MODES = new int[] {
			AudioManager.RINGER_MODE_NORMAL,
			AudioManager.RINGER_MODE_VIBRATE,
			AudioManager.RINGER_MODE_SILENT
	};

	private final SettingItem item;

	private SettingAction(SettingItem item) {
		this.item = item;
	}

	/**
	 * Returns null for the separators, which have no setting to read.
	 */
	public static SettingAction create(SettingItem item) {
		if (item.kind == SettingItem.KIND_SEPARATOR)
			return null;
		return new SettingAction(item);
	}

	/**
	 * Reads the current state of the setting into the item. Throws where the device lacks the
	 * service, as for a missing Bluetooth adapter.
	 */
	public void activate(Activity activity) {
		// read throws for a kind that has no case in its switch, so activate only fills state for
		// the kinds read covers.
		item.state = describe(activity, read(activity));
	}

	/**
	 * Moves the setting to the next of its values. Settings that apps cannot change open their
	 * system screen instead.
	 */
	public void change(Context context) {
		int[] values = values(context);
		if (values == null) {
			item.openSettings(context);
			return;
		}
		int current = read(context);
		// A current value that is not in the list, e.g. a timeout of 45000 or a brightness of 128,
		// matches no entry and falls back to the first value.
		int next = values[0];
		for (int i = 0; i < values.length; i++) {
			if (values[i] == current) {
				// The modulo wraps the last value round to the first, e.g. a timeout of 600000 at
				// index 4 is followed by index 0, 15000, while 60000 at index 2 moves to 120000.
				next = values[(i + 1) % values.length];
				break;
			}
		}
		write(context, next);
		// Wi-Fi and Bluetooth switch asynchronously, so the value just set is shown.
		item.state = describe(context, next);
	}

	private int[] values(Context context) {
		switch (item.kind) {
		case SettingItem.KIND_WIFI:
		case SettingItem.KIND_BLUETOOTH:
		case SettingItem.KIND_SYNC:
		case SettingItem.KIND_SYSTEM:
			return ON_OFF;
		case SettingItem.KIND_TIMEOUT:
			return TIMEOUTS;
		case SettingItem.KIND_BRIGHTNESS:
			if (BrightnessPrefs.hasLightSensor(context))
				return BRIGHTNESS_LEVELS_AUTO;
			return BRIGHTNESS_LEVELS;
		case SettingItem.KIND_RINGER:
			return RINGER_MODES;
		// A null result is what makes change open the system screen; this happens for mobile data,
		// location and airplane mode.
		default:
			return null;
		}
	}

	private int read(Context context) {
		ContentResolver resolver = context.getContentResolver();
		switch (item.kind) {
		case SettingItem.KIND_WIFI:
			return wifiManager(context).isWifiEnabled() ? 1 : 0;
		case SettingItem.KIND_BLUETOOTH:
			return BluetoothAdapter.getDefaultAdapter().isEnabled() ? 1 : 0;
		case SettingItem.KIND_SYNC:
			return ContentResolver.getMasterSyncAutomatically() ? 1 : 0;
		case SettingItem.KIND_SYSTEM:
			// A missing KIND_SYSTEM key reads as 0, so it shows as off and the first tap writes 1.
			return Settings.System.getInt(resolver, item.key, 0);
		case SettingItem.KIND_TIMEOUT:
			return Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
		case SettingItem.KIND_BRIGHTNESS:
			// In automatic mode, -1 is returned whatever level is stored, so the next tap writes
			// 30 and switches to manual mode.
			if (Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
				return BRIGHTNESS_AUTO;
			return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255);
		case SettingItem.KIND_RINGER:
			return audioManager(context).getRingerMode();
		case SettingItem.KIND_MOBILE_DATA:
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return telephonyManager.isDataEnabled() ? 1 : 0;
		case SettingItem.KIND_LOCATION:
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			return locationManager.isLocationEnabled() ? 1 : 0;
		case SettingItem.KIND_AIRPLANE:
			return Settings.Global.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0);
		default:
			// Separators never reach this point through create; only a kind with no case above
			// lands here.
			throw new IllegalStateException("no setting for kind " + item.kind);
		}
	}

	private void write(Context context, int value) {
		ContentResolver resolver = context.getContentResolver();
		switch (item.kind) {
		case SettingItem.KIND_WIFI:
			wifiManager(context).setWifiEnabled(value == 1);
			break;
		case SettingItem.KIND_BLUETOOTH:
			// Bluetooth has separate enable and disable calls rather than a setter that takes a
			// flag.
			if (value == 1)
				BluetoothAdapter.getDefaultAdapter().enable();
			else
				BluetoothAdapter.getDefaultAdapter().disable();
			break;
		case SettingItem.KIND_SYNC:
			ContentResolver.setMasterSyncAutomatically(value == 1);
			break;
		case SettingItem.KIND_SYSTEM:
			Settings.System.putInt(resolver, item.key, value);
			break;
		case SettingItem.KIND_TIMEOUT:
			Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, value);
			break;
		case SettingItem.KIND_BRIGHTNESS:
			// Automatic mode changes only the mode and leaves the stored level as it is; manual
			// mode is set before the level is written.
			if (value == BRIGHTNESS_AUTO) {
				Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			} else {
				Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, value);
			}
			break;
		case SettingItem.KIND_RINGER:
			audioManager(context).setRingerMode(value);
			break;
		}
	}

	private String describe(Context context, int value) {
		switch (item.kind) {
		case SettingItem.KIND_TIMEOUT:
			// Values under a minute are shown in seconds and the rest in whole minutes: 15000
			// gives 15 and 30000 gives 30 seconds, while 120000 gives 2 and 600000 gives 10
			// minutes.
			if (value < 60000)
				return context.getString(R.string.setting_state_seconds, value / 1000);
			return context.getString(R.string.setting_state_minutes, value / 60000);
		case SettingItem.KIND_BRIGHTNESS:
			if (value == BRIGHTNESS_AUTO)
				return context.getString(R.string.setting_state_auto);
			// Integer percent of 255: 30 × 100 / 255 gives 11, 102 gives 40 and 255 gives 100.
			return context.getString(R.string.setting_state_percent, value * 100 / 255);
		case SettingItem.KIND_RINGER:
			if (value == AudioManager.RINGER_MODE_SILENT)
				return context.getString(R.string.setting_state_silent);
			if (value == AudioManager.RINGER_MODE_VIBRATE)
				return context.getString(R.string.setting_state_vibrate);
			return context.getString(R.string.setting_state_sound);
		default:
			// Every other kind is on/off, and any nonzero value, such as an airplane-mode flag of
			// 1, shows as on.
			return context.getString(value != 0 ? R.string.setting_state_on : R.string.setting_state_off);
		}
	}

	private static WifiManager wifiManager(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	private static AudioManager audioManager(Context context) {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
}
