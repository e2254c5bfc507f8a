/*
 * Force-stops running app processes that are neither on a fixed list of exceptions nor in the
 * "ignorelist" preference. onCreate registers a screen-off receiver only when "autokillscreenoff"
 * is true, and onDestroy unregisters it, ignoring the error when it was never registered.
 * killBackgroundApps builds the whitelist, walks the running processes and restarts each package
 * it collected.
 */
package net.peldelia.batterydoctor;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyService3 extends Service {

	SharedPreferences preferences;
	private ActivityManager activityManager;
	private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);
	private ArrayList cachedIgnore = new ArrayList();

	private List whitelist = new ArrayList();
	private List killedPackages;
	private Handler handler = new Handler();
	private String processName;

	/**
	 * killedPackages is replaced on every call, but whitelist lives on the instance and grows.
	 * cachedIgnore stays empty, so the fixed names and the ignore list are appended again on each
	 * call. Every collected process name is appended too, so a name is collected at most once per
	 * service instance.
	 */
	public void killBackgroundApps() {
		killedPackages = new ArrayList();
		List procList = activityManager.getRunningAppProcesses();
		if (cachedIgnore.isEmpty()) { // 如果cache中没有就添加入白名单
			whitelist.add("system");
			whitelist.add("com.android.launcher2");
			whitelist.add("com.android.phone");
			whitelist.add("com.android.wallpaper");

			whitelist.add("com.google.process.gapps");
			whitelist.add("android.process.acore");
			whitelist.add("android.process.media");
			whitelist.add("com.google.android.inputmethod.pinyin");
			whitelist.add("net.peldelia.batterydoctor");
			String[] ignoreList = getIgnoreList();
			for (int i = 0; i < ignoreList.length; i++) {
				whitelist.add(ignoreList[i]);
				Log.v("IGNOREList", ignoreList[i]);
			}
		}
		Iterator it = procList.iterator();
		while (it.hasNext()) {
			ActivityManager.RunningAppProcessInfo proc = (ActivityManager.RunningAppProcessInfo) it
					.next();
			processName = proc.processName;
			// Only the part before the first colon is compared, so "com.x:remote" and "com.x"
			// match the same whitelist entry and restart the same package.
			processName = processName.split(":")[0]; // 处理进程名：
														// 如：mail:test
			if (!whitelist.contains(processName) && !processName.contains("com.google.android.inputmethod")) { // 如果不是白名单中的
				whitelist.add(processName);
				killedPackages.add(processName);
			}
		}
		for (int i = 0; i < killedPackages.size(); i++) {
			String packageName = (String) killedPackages.get(i);
			activityManager.restartPackage(packageName);
		}
	}

	/**
	 * This version never returns null: an empty preference yields a one-element array holding an
	 * empty string, which is added to the whitelist like any other entry.
	 */
	public String[] getIgnoreList() {
		String string = preferences.getString("ignorelist", "");
		String ignored[] = string.split(",");
		return ignored;
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		if (preferences.getBoolean("autokillscreenoff", false)) {
			IntentFilter screenOffFilter = new IntentFilter(
					Intent.ACTION_SCREEN_OFF);
			registerReceiver(screenOffReceiver, screenOffFilter);
		}
	}

	public void onDestroy() {
		try {
			unregisterReceiver(screenOffReceiver);
		} catch (IllegalArgumentException e) {
		}
		super.onDestroy();
	}

	public void onStart(Intent intent, int startId) {
	}
}
