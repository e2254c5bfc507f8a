package net.peldelia.batterydoctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

// stores the battery percent and refreshes the widget
 public class ShowWidget2$UpdateService2$mBroadcastReceiver extends
 BroadcastReceiver {
             /**
              * The owning service, whose widget is refreshed after each battery change.
              */
             final ShowWidget2$UpdateService2 service;

             @Override
             public void onReceive(Context context, Intent intent) {
                 String action = intent.getAction();
                 if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                     // Missing extras give level 0 and scale 100.
                     int level = intent.getIntExtra("level", 0);
                     int scale = intent.getIntExtra("scale", 100);
                     // A zero scale would throw on the integer division below, so 100 is used
                     // instead.
                     if (scale == 0) {
                         scale = 100;
                     }
                     SharedPreferences settings = context
                             .getSharedPreferences(
                                     "sampleuserbattery", 0);
                     if (settings != null) {
                         SharedPreferences.Editor editor = settings.edit();
                         // Stored as a whole percent by integer division: level 45 of scale 50
                         // gives 90, and level 1 of 3 gives 33. buildRemoteViews reads it under
                         // the same file name and key.
                         editor.putInt("power", level * 100 / scale);
                         editor.commit();
                     }
                     Log.v("Battery percent", "=" + level * 100 / scale);
                     service.refreshWidget();
                 }

             }

             public ShowWidget2$UpdateService2$mBroadcastReceiver(ShowWidget2$UpdateService2 paramUpdateService) {
                 service = paramUpdateService;
             }

         }
