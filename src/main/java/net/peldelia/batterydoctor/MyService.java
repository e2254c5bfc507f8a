/*
 * Plays a ringtone, and can open MainSettingsActivity, when the battery reports a full status.
 * onStart registers a BatteryReceiver for battery-change broadcasts on the first start only. The
 * receiver reads the service's preferences and ringtone fields directly, and onDestroy stops the
 * ringtone and unregisters the receiver.
 */
package net.peldelia.batterydoctor;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

public class MyService extends Service {

	private BatteryReceiver receiver;
	SharedPreferences preferences;
	Ringtone ringtone;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		// Exceptions from stop and unregister are swallowed so teardown still reaches
		// super.onDestroy, including when onStart never ran and no receiver was registered.
		if (ringtone != null) {
			try {
				ringtone.stop();
			} catch (Exception e) {
			}
			ringtone = null;
		}
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		IntentFilter filter = new IntentFilter(
				"android.intent.action.BATTERY_CHANGED");
		// Registered on the first onStart, so the receiver and the preferences exist only after the
		// service has been started.
		if (receiver == null) {
			receiver = new BatteryReceiver(this);
			registerReceiver(receiver, filter);
		}
	}

	static class BatteryReceiver extends BroadcastReceiver {
		final MyService service;

		public BatteryReceiver(MyService service) {
			this.service = service;
		}

		public void launchMainSettings() { // 启动主界面
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 加上这个标志在service中启动新的
															// activity 必须加上新任务
			intent.setClass(service, MainSettingsActivity.class);
			service.startActivity(intent);
		}

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				int battery_s = intent.getIntExtra("status",
						BatteryManager.BATTERY_STATUS_UNKNOWN);
				// Converts to a percentage, for example level 150 of scale 300 gives 50.
				level = level * 100 / scale;

				switch (battery_s) {
				case BatteryManager.BATTERY_STATUS_FULL:
					Uri fullUri = Uri
							.parse(service.preferences.getString("alarmring",
									"content://settings/system/ringtone")); // 铃声
					// The ringtone is created and played only while the field is null, and only
					// onDestroy clears it, so repeated full-status broadcasts ring once per
					// service lifetime.
					if (service.ringtone == null) {
						service.ringtone = RingtoneManager.getRingtone(service,
								fullUri);
						try {
							service.ringtone.play();
						} catch (Exception e) {
						}
					}
					// An "activityFlag" of 0 opens the main screen on every full-status broadcast;
					// the default of 1 leaves it closed.
					if (service.preferences.getInt("activityFlag", 1) == 0) {
						launchMainSettings();
					}
					break;
				}
			}
		}
	}
}
