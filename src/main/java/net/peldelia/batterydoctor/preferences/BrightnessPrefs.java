/*
 * Stateless static helper that asks the sensor service for the default light sensor; SettingAction
 * uses the answer to choose between the brightness cycles with and without automatic mode.
 */
package net.peldelia.batterydoctor.preferences;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class BrightnessPrefs {
	/**
	 * Automatic brightness needs a light sensor, so it is offered only where one is.
	 */
	public static boolean hasLightSensor(Context context) {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		return sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
	}
}
