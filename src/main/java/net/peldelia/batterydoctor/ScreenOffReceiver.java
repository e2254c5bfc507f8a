/*
 * Broadcast receiver tied to one MyService3 instance; it acts only on SCREEN_OFF, ignoring any
 * other action it receives, and then calls killBackgroundApps on that service.
 */
package net.peldelia.batterydoctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by MyService3 for SCREEN_OFF: kills the background processes when the screen goes
 * off.
 */
class ScreenOffReceiver extends BroadcastReceiver {
	final MyService3 service;

	ScreenOffReceiver(MyService3 service) {
		this.service = service;
	}

	public void onReceive(Context context, Intent intent) {
		// Comparing from the constant side means an intent with a null action is ignored rather
		// than throwing.
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			service.killBackgroundApps();
		}
	}
}
