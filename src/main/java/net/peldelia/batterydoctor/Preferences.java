/*
 * Preference screen that applies the stored language, loads the preference layout and adds click
 * listeners to three entries: "ignorelist", "remainingtime" and the "Notification" checkbox. Each
 * listener is built with this activity. updateNotification repeats MyService2's logic with the
 * same notification id 0, so either one can replace or cancel what the other posted.
 */
package net.peldelia.batterydoctor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

public class Preferences extends PreferenceActivity {
	SharedPreferences preferences;
	NotificationManager notificationManager;
	Notification notification;


	public void updateNotification() {
		// Reads the preference on every call, and an unset key counts as true, so the notification
		// is shown.
		if (preferences.getBoolean("Notification", true)) {
			notification = new Notification(); // 创建notification
			notification.icon = R.drawable.icon3; // icon变量指定状态栏图标
			notification.flags |= Notification.FLAG_NO_CLEAR;
			PendingIntent contentintent = PendingIntent.getActivity(  //查看详细内容
					this,
					0,
					new Intent(this,
							MainSettingsActivity.class), 0); //查看详细内容时激发的intent
			notification.setLatestEventInfo(this, getResources()
					.getText(R.string.noti_title), getResources().getText(
					R.string.noti_content), contentintent);
			notificationManager.notify(0, notification); // 即刻通知
		} else
			notificationManager.cancel(0);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Called before addPreferencesFromResource, so whatever it changes is already in place
		// when the preference entries are loaded.
		MainSettingsActivity.setLanguage(preferences.getString("chooseLanguage", ""), this);
		addPreferencesFromResource(R.xml.preferences);

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); // 获得系统Notification服务
		
		// findPreference returns null for a key that is not in R.xml.preferences, so each lookup
		// here requires its key to exist there.
		PreferenceScreen preferenceScreen = (PreferenceScreen)getPreferenceScreen()
										.findPreference("ignorelist");
		//打开忽略列表
		preferenceScreen.setOnPreferenceClickListener(
							new OpenIgnoreListPreferenceListener(this) );
		
		preferenceScreen = (PreferenceScreen)getPreferenceScreen()
				.findPreference("remainingtime");
		//打开修改
		preferenceScreen.setOnPreferenceClickListener(
						new OpenModifyPreferenceListener(this) );
		//监听通知
		((CheckBoxPreference)getPreferenceScreen()
				.findPreference("Notification")).setOnPreferenceClickListener(
									new ClearPreferenceListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
