package net.peldelia.batterydoctor;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Watches battery broadcasts while it runs. The ringtone it starts is held here so the receiver
 * and onDestroy can share it.
 */
public class MyService extends Service {

	private MyService$mBroadcastReceiver receiver;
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
		// Stops the ringtone and clears the reference, so the next full charge can play it again.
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
			receiver = new MyService$mBroadcastReceiver(this);
			registerReceiver(receiver, filter);
		}
	}

}
