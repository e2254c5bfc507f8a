// Stand-in for the AppBrain ad service: initialising and showing an offer do nothing.
package com.appbrain;

import android.app.Activity;
import android.content.Context;

public final class AppBrain {
	private static final AppBrain instance = new AppBrain();

	public static void a(Context context) {
	}

	public static AppBrain a() {
		return instance;
	}

	public boolean a(Activity activity) {
		return false;
	}
}
