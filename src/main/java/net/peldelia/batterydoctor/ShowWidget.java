/*
 * Draws a fixed widget from update_widget whose image, when tapped, sends the
 * TASK_KILL_ACTION_BATTERY_DOCTOR broadcast. onUpdate rebuilds the views and applies them to every
 * instance through the provider's ComponentName rather than the ids passed in.
 */
package net.peldelia.batterydoctor;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

// don't support battery percent
public class ShowWidget extends AppWidgetProvider {
	public RemoteViews buildRemoteViews(Context context) {
		return new RemoteViews(context.getPackageName(), R.layout.update_widget);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		RemoteViews views = buildRemoteViews(context);
		Intent i = new Intent("TASK_KILL_ACTION_BATTERY_DOCTOR");
		// Request code 1 keeps this PendingIntent distinct from one made for an equal intent with
		// a different code.
		PendingIntent intent2 = PendingIntent.getBroadcast(context, 1, i, 0);
		views.setOnClickPendingIntent(R.id.widget_image, intent2);

		ComponentName componentName = new ComponentName(context,
				ShowWidget.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(componentName, views);
	}

}
