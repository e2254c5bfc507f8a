/*
 * Stateless static helper that returns the versionName of the app's own package, turning the
 * checked lookup failure into an unchecked exception so callers need no try block.
 */
package net.peldelia.batterydoctor.preferences;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonPrefs {
	/**
	 * The versionName of the app's own package.
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed.
			throw new RuntimeException(e);
		}
	}
}
