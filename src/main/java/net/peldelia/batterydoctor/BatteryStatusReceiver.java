/*
 * Handles two broadcasts for the activity and writes their results into its shared fields. On
 * power disconnect it closes the charge session and marks the next charge as a new one. On each
 * battery change it stores level, scale, health, status and temperature, then decides how to drive
 * the charging chronometer and refresh the views. The chronometer logic only runs once
 * chargingChronometer exists; before that, the only action is a status refresh while the
 * battery-info tab is open.
 */
package net.peldelia.batterydoctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;

class BatteryStatusReceiver extends BroadcastReceiver {
	private final MainSettingsActivity activity;

	BatteryStatusReceiver(MainSettingsActivity a) {
		this.activity = a;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// These strings are the values of Intent.ACTION_POWER_DISCONNECTED and
		// Intent.ACTION_BATTERY_CHANGED.
		if (("android.intent.action.ACTION_POWER_DISCONNECTED".equals(action))
				&& (this.activity.chargingChronometer != null)) {
			this.activity.recordChargeHistory();
			// Marks that the next CHARGING or FULL broadcast should restart the chronometer from
			// zero.
			this.activity.chargingStarted = true;
			this.activity.resetChargingViews();
			this.activity.updateBatteryStatus();
			// Integer percent: level 45 with scale 50 gives 4500 / 50 = 90. The scale here is
			// whatever the last battery change stored.
			this.activity.cachedPercent = (this.activity.batteryLevel * 100 / this.activity.batteryCapacity);
			this.activity.chargingPowerText
					.setText(this.activity.cachedPercent + "%");
			this.activity.lastPercent = this.activity.cachedPercent;
			// Message 1 makes the power bar handler redraw the charging bar from lastPercent.
			this.activity.chargeHandler.sendEmptyMessage(1);

		}
		if ("android.intent.action.BATTERY_CHANGED".equals(action)) {
			this.activity.batteryLevel = intent.getIntExtra("level", 0);
			this.activity.batteryCapacity = intent.getIntExtra("scale", 100);
			// A reported scale of 0 is replaced by 100, so the percent division never divides by
			// zero.
			if (this.activity.batteryCapacity == 0) {
				this.activity.batteryCapacity = 100;
			}
			// Unknown and unlisted health values leave batteryHealthName as it was.
			this.activity.batteryHealth = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN);
			switch (this.activity.batteryHealth) {
			case BatteryManager.BATTERY_HEALTH_UNKNOWN:
			default:
				break;
			case BatteryManager.BATTERY_HEALTH_GOOD:
				this.activity.batteryHealthName = this.activity
						.getString(R.string.good);
				break;
			case BatteryManager.BATTERY_HEALTH_OVERHEAT:
				this.activity.batteryHealthName = this.activity
						.getString(R.string.over_heat);
				break;
			case BatteryManager.BATTERY_HEALTH_DEAD:
				this.activity.batteryHealthName = this.activity
						.getString(R.string.dead);
				break;
			case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
				this.activity.batteryHealthName = this.activity
						.getString(R.string.over_voltage);
				break;
			case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
				this.activity.batteryHealthName = this.activity
						.getString(R.string.failure);
			}

			this.activity.batteryStatus = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_NOT_CHARGING);
			// Temperature arrives in tenths of a degree, and integer division drops the fraction:
			// 315 becomes 31.
			this.activity.batteryTemp = (intent.getIntExtra("temperature", 20) / 10);
			if (null == this.activity.chargingChronometer) {
				if (R.id.button_bar_bat_info == this.activity.currentTab) {
					this.activity.updateBatteryStatus();
				}
				return;
			}

			switch (this.activity.batteryStatus) {
			case BatteryManager.BATTERY_STATUS_CHARGING:
				// Only on the first CHARGING broadcast seen does lowTipShown start the chronometer
				// from the current time.
				if (!this.activity.lowTipShown) {
					this.activity.lowTipShown = true;
					this.activity.chargingChronometer.setBase(SystemClock
							.elapsedRealtime());
					this.activity.chargingChronometer.start();
				}

				// CHARGING broadcasts repeat while plugged in. Clearing the flag means only the
				// first one after an unplug resets the chronometer; later ones leave the running
				// time alone.
				if (this.activity.chargingStarted) {
					this.activity.chargingChronometer.setBase(SystemClock
							.elapsedRealtime());
					this.activity.chargingChronometer.start();
					this.activity.chargingStarted = false;
				}
				this.activity.startChargingTimer();
				this.activity.updateBatteryStatus();
				break;
			// A full battery restarts the chronometer under the same flag rule and also schedules
			// a recheck.
			case BatteryManager.BATTERY_STATUS_FULL:
				if (this.activity.chargingStarted) {
					this.activity.chargingStarted = false;
					this.activity.chargingChronometer.setBase(SystemClock
							.elapsedRealtime());
					this.activity.chargingChronometer.start();
				}
				this.activity.startChargingTimer();
				this.activity.scheduleRecheck();
				this.activity.updateBatteryStatus();
				break;
			default:
				this.activity.updateBatteryStatus();
				break;
			}
		}
	}
}
