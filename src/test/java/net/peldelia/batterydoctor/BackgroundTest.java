/*
 * Robolectric tests that drive the app's receivers, services and widgets with broadcasts, service
 * starts and widget updates. Each test then checks what the shadows recorded: toasts,
 * notifications, started components, widget views and killed packages. Preferences are written
 * with commit before the event so they are already stored when the code reads them. Every
 * broadcast goes through broadcast, which calls Screens.idle afterwards, and widget views are read
 * back by id through the shadow AppWidgetManager.
 */
package net.peldelia.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.net.Uri;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The receivers, services and widgets, driven by the broadcasts and service starts the system sends. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackgroundTest.ProviderUpdates.class)
public class BackgroundTest {
	/** Updates by provider reach every widget bound to that provider, as the home screen's widget service does. */
	@Implements(AppWidgetManager.class)
	public static class ProviderUpdates extends ShadowAppWidgetManager {
		/**
		 * Code that updates a widget by provider name would otherwise not reach the per-id views
		 * that getViewFor returns; this resolves the provider to its bound ids and updates each
		 * one.
		 */
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private Application app;
	private SharedPreferences prefs;
	private ActivityManager activityManager;

	@Before
	public void setUp() {
		// Robolectric gives each test a fresh application, so the preferences and recorded starts
		// begin empty.
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
	}

	@Test
	public void bootStartsNotificationServiceAndPostsNotificationOnlyWithNotificationOn() {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// With the Notification preference unset, the boot broadcast neither starts a service nor
		// posts notification 0.
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(notifications).getNotification(0));
		prefs.edit().putBoolean("Notification", true).commit();
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Robolectric only records a startService call and does not run the service, so
		// notification 0 being present here means it was posted before or without MyService2
		// running.
		assertEquals(MyService2.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Notification notification = shadowOf(notifications).getNotification(0);
		assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);
		assertEquals(MainSettingsActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void killActionSparesSystemLauncherKeyboardIgnoredServiceAndOwnProcesses() {
		prefs.edit().putString("ignorelist", "com.notes,com.chat").commit();
		ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		service.process = "com.music";
		shadowOf(activityManager).setServices(List.of(service));
		// Spared are system, the launcher, both keyboards, com.chat from the ignore list,
		// com.music because a service runs in it, and the app's own :remote process. That leaves
		// com.mail, com.mail:sync and com.game, and the count of 2 holds only if the two com.mail
		// processes count as one package.
		runningProcesses("com.mail", "com.mail:sync", "com.game", "system", "com.android.launcher3", "com.android.inputmethod.latin",
				"com.google.android.inputmethod.latin", "com.chat", "com.music", "net.peldelia.batterydoctor:remote");
		broadcast(new Intent("TASK_KILL_ACTION_BATTERY_DOCTOR"));
		assertEquals("kill   2     apps", ShadowToast.getTextOfLatestToast());
		// The shadow keeps just the last package passed to killBackgroundProcesses, so this checks
		// that com.game was the last one killed.
		assertEquals("com.game", shadowOf(activityManager).getBackgroundPackage());
	}

	@Test
	public void notificationServicePostsOrCancelsByPreferenceAndStops() {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		MyService2 service = Robolectric.buildService(MyService2.class).create().startCommand(0, 1).get();
		// Here Notification is still unset and the service posts the notification anyway, unlike
		// the boot receiver above, which needs it to be true.
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertNotNull(shadowOf(notifications).getNotification(0));
		prefs.edit().putBoolean("Notification", false).commit();
		Robolectric.buildService(MyService2.class).create().startCommand(0, 1);
		assertNull(shadowOf(notifications).getNotification(0));
	}

	@Test
	public void fullBatteryPlaysChosenAlarmOnceAndOpensMainScreenOnlyWithActivityFlagZero() {
		Uri alarm = Uri.parse("content://media/internal/audio/media/7");
		prefs.edit().putString("alarmring", alarm.toString()).commit();
		// Registering the alarm Uri with ShadowMediaPlayer lets a player set to it prepare and
		// report a 1000 ms track; the ring stream is also given a nonzero volume.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, alarm), new ShadowMediaPlayer.MediaInfo(1000, 0));
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		MyService service = Robolectric.buildService(MyService.class).create().startCommand(0, 1).get();
		battery(50, 100, BatteryManager.BATTERY_STATUS_CHARGING);
		// Charging at 50 % is not full, so no ringtone exists yet.
		assertNull(service.ringtone);
		battery(100, 100, BatteryManager.BATTERY_STATUS_FULL);
		Ringtone ringtone = service.ringtone;
		assertTrue(ringtone.isPlaying());
		assertNull(shadowOf(app).getNextStartedActivity());
		prefs.edit().putInt("activityFlag", 0).commit();
		battery(100, 100, BatteryManager.BATTERY_STATUS_FULL);
		// A second full broadcast keeps the same Ringtone object instead of creating a new one;
		// only after activityFlag is set to 0 does it also start MainSettingsActivity.
		assertSame(ringtone, service.ringtone);
		assertEquals(MainSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void screenOffKillsBackgroundAppsOnlyWhenAutoKillWasOnAtCreate() {
		prefs.edit().putString("ignorelist", "com.notes").commit();
		runningProcesses("com.mail:sync", "system", "com.google.android.inputmethod.latin", "com.notes", "net.peldelia.batterydoctor");
		ServiceController<MyService3> first = Robolectric.buildService(MyService3.class).create().startCommand(0, 1);
		// The flag is turned on after the first service was created, and that service's screen-off
		// receiver still kills nothing.
		prefs.edit().putBoolean("autokillscreenoff", true).commit();
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertNull(shadowOf(activityManager).getBackgroundPackage());
		Robolectric.buildService(MyService3.class).create().startCommand(0, 1);
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// A service created after the flag is set does kill: com.mail:sync is reported as
		// com.mail, while system, the keyboard, com.notes from the ignore list and the app's own
		// package are spared.
		assertEquals("com.mail", shadowOf(activityManager).getBackgroundPackage());
		first.destroy();
	}

	@Test
	public void killWidgetTapKillsBackgroundApps() {
		View widget = updateWidget(ShowWidget.class, 7);
		runningProcesses("com.game");
		widget.findViewById(R.id.widget_image).performClick();
		// The click fires the widget's pending intent, and the idle lets its delivery finish
		// before the toast is read.
		Screens.idle();
		assertEquals("kill   1     apps", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void batteryWidgetShowsPercentAndBarWhileScreenOnAndTapOpensMainScreen() {
		startBatteryWidget(8).startCommand(0, 2);
		assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
				.filter(r -> r.broadcastReceiver instanceof ShowWidget2.UpdateService2.BatteryReceiver).count());
		assertEquals("0%", batteryText(8));
		assertNull(((ImageView) widget(8).findViewById(R.id.myImageView1)).getDrawable());
		battery(45, 50, BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals("90%", batteryText(8));
		assertNotNull(((ImageView) widget(8).findViewById(R.id.myImageView1)).getDrawable());
		// While the screen is off, battery broadcasts leave the widget at 90 %; after SCREEN_ON,
		// the next one updates it to 20 %.
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		battery(20, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals("90%", batteryText(8));
		broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		battery(20, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals("20%", batteryText(8));
		widget(8).findViewById(R.id.layout_battery).performClick();
		assertEquals(MainSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void batteryWidgetCountsZeroScaleAsHundred() {
		startBatteryWidget(9);
		// A scale of 0 is counted as 100, so level 30 reads as 30 % and not as a division by zero.
		battery(30, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals("30%", batteryText(9));
		// The same percent is stored as power in the sampleuserbattery preferences.
		assertEquals(30, app.getSharedPreferences("sampleuserbattery", 0).getInt("power", -1));
	}

	private ServiceController<ShowWidget2.UpdateService2> startBatteryWidget(int id) {
		updateWidget(ShowWidget2.class, id);
		// The widget update must start UpdateService2, and that exact intent is reused to build
		// the service so that its extras reach onStartCommand.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(ShowWidget2.UpdateService2.class.getName(), start.getComponent().getClassName());
		return Robolectric.buildService(ShowWidget2.UpdateService2.class, start).create().startCommand(0, 1);
	}

	private View updateWidget(Class<?> provider, int id) {
		ComponentName component = new ComponentName(app, provider);
		shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(id, component);
		// Binding the id to the provider first lets the explicit APPWIDGET_UPDATE broadcast,
		// carrying that id, produce a view that getViewFor can return.
		broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
		return widget(id);
	}

	private View widget(int id) {
		return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
	}

	private String batteryText(int id) {
		return ((TextView) widget(id).findViewById(R.id.myTextView1)).getText().toString();
	}

	private void battery(int level, int scale, int status) {
		// Only level, scale and status are set; any other battery extra is absent from the intent.
		broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale).putExtra("status", status));
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		Screens.idle();
	}

	private void runningProcesses(String... names) {
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
		for (String name : names) {
			ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
			process.processName = name;
			processes.add(process);
		}
		// This replaces the shadow's whole process list, and each entry has only processName set.
		shadowOf(activityManager).setProcesses(processes);
	}
}
