package net.peldelia.batterydoctor;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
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
				ShowWidget2$UpdateService2.class);
				context.stopService(intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
					Intent intent = new Intent(context,
				ShowWidget2$UpdateService2.class);
				context.startService(intent);

	}

	/**
	 * Set on each rebuild in UpdateService2. sharedViews ends up as the same object as
	 * widgetViews.
	 */
	static RemoteViews widgetViews;

	static RemoteViews sharedViews;
}
