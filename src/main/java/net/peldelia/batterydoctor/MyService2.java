/*
 * Posts or cancels a persistent notification under id 0, depending on the "Notification"
 * preference, then calls stopSelf. All the work happens in onCreate and onStart is empty.
 * Preferences uses the same id 0, so each can replace or cancel the notification the other posted.
 */
package net.peldelia.batterydoctor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

public class MyService2 extends Service { // 用来显示常驻通知

	SharedPreferences preferences; // 偏好设置
	NotificationManager notificationManager;
	Notification notification;

	public void updateNotification() {
		if (preferences.getBoolean("Notification", true)) {
			notification = new Notification(); // 创建notification
			notification.icon = R.drawable.icon3; // icon变量指定状态栏图标
			// FLAG_NO_CLEAR keeps "clear all" from removing it, so the notification stays until
			// cancel(0) runs.
			notification.flags |= Notification.FLAG_NO_CLEAR;
			PendingIntent contentintent = PendingIntent
					.getActivity(this, 0, new Intent(this,
							MainSettingsActivity.class), 0); // 查看详细内容时激发的intent
			notification.setLatestEventInfo(this, getResources().getText(
					R.string.noti_title), getResources().getText(
					R.string.noti_content), contentintent);
			notificationManager.notify(0, notification); // 即刻通知
		} else
			notificationManager.cancel(0);
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE); // 获得系统Notification服务
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		updateNotification();
		stopSelf();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onStart(Intent intent, int startId) {
	}

}
