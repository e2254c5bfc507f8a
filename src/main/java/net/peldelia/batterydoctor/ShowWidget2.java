/*
 * Shows the battery percentage as text and a bar on a home-screen widget, kept current by a
 * service. UpdateService2 registers a battery receiver on its first start. Each battery broadcast
 * stores level*100/scale in the sampleuserbattery preferences under power and calls refreshWidget.
 * buildRemoteViews reads that stored value back to fill the text and bar and makes a tap open
 * MainSettingsActivity. The views are pushed to every widget instance at once, and widgetViews and
 * sharedViews are static and point at the same latest views.
 */
package net.peldelia.batterydoctor;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

/**
 * Starts UpdateService2 on every update and stops it when the last instance is removed. The
 * widget content comes entirely from that service.
 */
public class ShowWidget2 extends AppWidgetProvider {
			@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
				Intent intent = new Intent(context,
				UpdateService2.class);
				context.stopService(intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
					Intent intent = new Intent(context,
				UpdateService2.class);
				context.startService(intent);

	}

	/**
	 * Latest views built by buildRemoteViews, replaced on every build.
	 */
	static RemoteViews widgetViews;

	/**
	 * Set to the same object as widgetViews at the end of each build.
	 */
	static RemoteViews sharedViews;

	public static class UpdateService2 extends Service {

		/**
		 * Null until the first onStart, which is how onStart knows to register the receivers only
		 * once.
		 */
		BatteryReceiver batteryReceiver;
		private ScreenStateReceiver screenReceiver;

		/**
		 * Starts from a fresh RemoteViews each time, so at 0 percent, or before any battery
		 * broadcast has been stored, only the text is set and the image keeps its layout default.
		 */
		public RemoteViews buildRemoteViews(Context context) {
			ShowWidget2.widgetViews = new RemoteViews(context.getPackageName(),
					R.layout.update_widget2);
			SharedPreferences settings = context.getSharedPreferences(
					"sampleuserbattery", Context.MODE_PRIVATE);

			int oldPercent = 0;

			if (settings != null) {
				oldPercent = settings.getInt("power", 0);
			}
			ShowWidget2.widgetViews.setTextViewText(R.id.myTextView1, oldPercent + "%");

			if (oldPercent != 0) {

				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.power);
				// stretch a 1px wide slice to the battery level (53dp at 100%)
				float barWidth = oldPercent
						* ((53.0f * getResources().getDisplayMetrics().density + 0.5f)
						/ 100);
				Matrix matrix = new Matrix();

				// Example: at density 2.0, full width is 53*2+0.5 = 106.5 px; at 40%, barWidth is
				// 40*1.065 = 42.6, so the 1-px slice is scaled to about 43 px wide.
				matrix.postScale(barWidth, 1f);

				Bitmap temp = null;
				// A failed decode or bitmap creation is ignored, leaving the bar unset for this
				// build.
				try {
					temp = Bitmap.createBitmap(bitmap, 0, 0, 1,
							bitmap.getHeight(), matrix, true);
					ShowWidget2.widgetViews.setBitmap(R.id.myImageView1, "setImageBitmap",
							temp);
				} catch (Exception e) {
				}
			}

			ShowWidget2.sharedViews = ShowWidget2.widgetViews;
			setClickIntent(
					ShowWidget2.sharedViews,
					R.id.layout_battery,
					new Intent(this, MainSettingsActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

			return ShowWidget2.widgetViews;

		}

		/**
		 * Updates by ComponentName, so every placed instance gets the same views.
		 */
		public void refreshWidget() {

			RemoteViews views = buildRemoteViews(this);

			ComponentName componentName = new ComponentName(this,
					ShowWidget2.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(this);

			manager.updateAppWidget(componentName, views);
		}

		/**
		 * Uses request code 0 and flags 0, so the system hands back the existing PendingIntent
		 * when an equal intent has already been wrapped.
		 */
		public void setClickIntent(RemoteViews views, int id, Intent intent) {
			views.setOnClickPendingIntent(id, PendingIntent.getActivity(this,
					0, intent, 0));
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		/**
		 * One unregisterReceiver call removes every filter a receiver was registered with, which
		 * covers both of screenReceiver's registrations. Any exception, such as for a receiver
		 * that was never registered, is ignored.
		 */
		@Override
		public void onDestroy() {
			try {
				if (batteryReceiver != null) {
					unregisterReceiver(batteryReceiver);
				}
				if (screenReceiver != null) {
					unregisterReceiver(screenReceiver);
				}
			} catch (Exception e) {

			}

			super.onDestroy();
		}

		@Override
		public void onStart(Intent intent, int startId) {
			super.onStart(intent, startId);

			// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once
			// and the receiver refreshes straight away. The receivers are registered on the first
			// start only; later starts just rebuild the views.
			if (batteryReceiver == null) {
				IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
				batteryReceiver = new BatteryReceiver(this);
				registerReceiver(batteryReceiver, filter);

				screenReceiver = new ScreenStateReceiver(this);
				// Two separate registrations of the same receiver, one for each screen action.
				registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
				registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
			}

			// Pushes the currently stored percent at once instead of waiting for a broadcast.
			RemoteViews views = buildRemoteViews(this);
			setClickIntent(
					views,
					R.id.layout_battery,
					new Intent(this, MainSettingsActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

			ComponentName componentName = new ComponentName(this,
					ShowWidget2.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(this);

			manager.updateAppWidget(componentName, views);

		}

		// stores the battery percent and refreshes the widget
		static class BatteryReceiver extends BroadcastReceiver {
			final UpdateService2 service;

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
					// level*100 is computed before the division so integer division keeps the
					// percent: level 37 with scale 50 gives 74. A missing level reads as 0, and a
					// scale of 0 is replaced by 100 to avoid dividing by zero.
					int level = intent.getIntExtra("level", 0);
					int scale = intent.getIntExtra("scale", 100);
					if (scale == 0) {
						scale = 100;
					}
					SharedPreferences settings = context
							.getSharedPreferences(
									"sampleuserbattery", Context.MODE_PRIVATE);
					// The value is written before refreshWidget is called, because
					// buildRemoteViews reads power back from these preferences.
					if (settings != null) {
						SharedPreferences.Editor editor = settings.edit();
						editor.putInt("power", level * 100 / scale);
						editor.commit();
					}
					Log.v("Battery percent", "=" + level * 100 / scale);
					service.refreshWidget();
				}

			}

			public BatteryReceiver(UpdateService2 service) {
				this.service = service;
			}

		}
	}
}
