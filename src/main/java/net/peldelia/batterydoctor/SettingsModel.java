/*
 * Builds the ordered list of setting items and persists that order. The constructor creates an
 * item for each id in defaultOrder and drops any for which SettingItem.create returns null. It
 * gives each item the position stored under its id and sorts the list by position; saveItems
 * writes the current positions back under the same keys. The constructor also broadcasts the
 * stored status bar settings and, on its first run, records the light sensor result and a version
 * string.
 */
package net.peldelia.batterydoctor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ListIterator;

import net.peldelia.batterydoctor.items.SettingItem;
import net.peldelia.batterydoctor.preferences.BrightnessPrefs;
import net.peldelia.batterydoctor.preferences.CommonPrefs;

// item管理

public class SettingsModel {
	private SharedPreferences prefs;
	private ArrayList items;
	
	// 100 与 101 为分隔条
	private static final int[] defaultOrder = new int[] {
			100,
			1,
			14,
			15,
			7,
			10,
			2,
			5,
			8,
			13,
			4,
			3,
			9,
			11,
			101
	};
	
	public SettingsModel(Context context) {
		String unknown = context.getString(R.string.txt_status_unknown);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		items = new ArrayList();
		
		int[] ids;
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("wifi_hotspot_possible", true)){
			ids = defaultOrder;
		}else{
			ids = defaultOrder;
		}
		int maxVal = ids.length;
		for (int i=0; i<maxVal; i++) {
			int id = ids[i];
			// Ids with no stored position get 15, the array length, so they sort after stored
			// ones. Collections.sort is stable, so equal positions keep their defaultOrder order,
			// as on a first run when every position is 15.
			int position = prefs.getInt(String.valueOf(id), maxVal);
			SettingItem item = SettingItem.create(id, position, unknown, context);
			if (item != null)
				items.add(item);
		}
		Collections.sort(items, new ItemPositionComparator(this));
		
		// These values are stored as strings, so a non-numeric one makes parseInt throw
		// NumberFormatException here.
		int viewMode = Integer.parseInt(prefs.getString("viewMode", "0"));
		int statusBarIntegration = Integer.parseInt(prefs.getString("statusBarIntegration", "0"));
		boolean inversed = prefs.getBoolean("inverseSatusbarColor", false);
		Intent intent = new Intent("com.peldelia.UPDATE_STATUSBAR_INTEGRATION");
		intent.putExtra("status", statusBarIntegration);
		intent.putExtra("appearence", viewMode);
		intent.putExtra("inversed", inversed);
		context.sendBroadcast(intent);
		
		String version = prefs.getString("_version", null);
		// _version is written only when it is missing, so the light sensor check runs once per
		// preference store.
		if (version == null) {
			boolean lightSensor = BrightnessPrefs.hasLightSensor(context);
			version = CommonPrefs.getVersion(context);
			prefs.edit().putBoolean("lightSensor", lightSensor).putString("_version", version).commit();
		}
	}
	
	public SettingItem getItemById(int id) {
		for (ListIterator li = items.listIterator(); li.hasNext(); ) {
			SettingItem item = (SettingItem)li.next();
			if (id == item.id)
				return item;
		}
		return null;
	}
	
	public void saveItems() {
		SharedPreferences.Editor editor = prefs.edit();
		for (ListIterator li = items.listIterator(); li.hasNext(); ) {
			SettingItem item = (SettingItem)li.next();
			editor.putInt(String.valueOf(item.id), item.position);
		}
		editor.commit();
	}
	
	public SharedPreferences getPrefs() {
		return prefs;
	}
	
	public ArrayList getItems() {
		return items;
	}
}
