/*
 * Ties the widget update service's battery receiver to the screen state. SCREEN_ON refreshes the
 * widget and registers a receiver for battery changes; SCREEN_OFF unregisters it. The service's
 * batteryReceiver field holds the current receiver, and whether it is null tells if one is
 * registered. This class reads and writes that field directly.
 */
package net.peldelia.batterydoctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

class ScreenStateReceiver extends BroadcastReceiver {

		 ScreenStateReceiver(ShowWidget2.UpdateService2 service)	{

		            super();
		            this.service = service;
		        }

		            /**
		             * The null checks make this idempotent. A repeated SCREEN_ON registers only
		             * once, and a SCREEN_OFF with nothing registered skips unregisterReceiver,
		             * which would throw IllegalArgumentException.
		             */
		            public void setBatteryReceiverActive(boolean flag, Context context) {
		                if (flag) {
		                    Log.e("restart", "receiver");
		                    if (service.batteryReceiver == null) {
		                        service.batteryReceiver =  new ShowWidget2.UpdateService2.BatteryReceiver(service);
		                        IntentFilter intentfilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
		                        context.registerReceiver(service.batteryReceiver, intentfilter);
		                    }
		                } else
		                if (service.batteryReceiver != null) {
		                    Log.e("stop", "receiver");
		                    context.unregisterReceiver(service.batteryReceiver);
		                    service.batteryReceiver = null;
		                }
		            }

		            public void onReceive(Context context, Intent intent) {
		                String s = intent.getAction();
		                if ("android.intent.action.SCREEN_ON".equals(s)) {
		                    service.refreshWidget();
		                    setBatteryReceiverActive(true, context);
		                }else {
		                	if ("android.intent.action.SCREEN_OFF".equals(s)) {
		                		setBatteryReceiverActive(false, context);
		                	}
		                }

		            }

		           ShowWidget2.UpdateService2 service;
		       }
