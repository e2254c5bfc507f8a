/*
 * Receiver that reacts to two actions. On boot completion, when the "Notification" preference is
 * on, it starts MyService2 and posts a persistent notification that opens MainSettingsActivity. On
 * "TASK_KILL_ACTION_BATTERY_DOCTOR" it restarts every running app process outside an ignore list
 * and toasts how many it hit. onReceive sets activityManager and prefs first, and killTasks
 * depends on both.
 */
package net.peldelia.batterydoctor;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class BootBroadcastReceiver extends BroadcastReceiver {
	
	private ActivityManager activityManager;
	private List killedApps;
	private String processName;
	private List ignoredPackages = new ArrayList();
	/**
	 * Nothing in this class ever adds to ignoreCache, so the defaults block in killTasks runs on
	 * every call and re-adds entries to ignoredPackages; duplicates do not change contains().
	 */
	private ArrayList ignoreCache = new ArrayList();
	SharedPreferences prefs;
	
	/**
	 * Builds the ignore list of system processes, optionally running services and the user's list,
	 * then collects each remaining process name once and calls restartPackage on each.
	 */
	public void killTasks(){
			int i=0;
			killedApps = new ArrayList();

		    List<ActivityManager.RunningAppProcessInfo> appInfoList = activityManager.getRunningAppProcesses();
		    
		    if (ignoreCache.isEmpty()) {
	        	ignoredPackages.add("system");
	        	ignoredPackages.add("com.android.launcher2");
	        	ignoredPackages.add("com.android.phone");
	        	ignoredPackages.add("com.android.wallpaper");
	        	ignoredPackages.add("com.google.process.gapps");
	        	ignoredPackages.add("android.process.acore");
	        	ignoredPackages.add("android.process.media");
	        	ignoredPackages.add("com.google.android.inputmethod.pinyin");
	        	ignoredPackages.add("net.peldelia.batterydoctor");
	        	// With "show_service" at 0, the processes of all running services are ignored as
	        	// well; the lookup runs only on SDK 8 or later.
	        	if ( prefs.getInt("show_service", 0) == 0){
                    if ( Integer.parseInt(Build.VERSION.SDK) >= 8 ){
                             List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
                             for (i = 0; i < serviceList.size(); i++) {
                                     //get service list
                                     ignoredPackages.add(serviceList.get(i).process);
                             }
                     }
                }
	        	// The user list is the comma-separated "ignorelist" preference. An empty
	        	// preference yields one empty entry, which matches no process.
	        	String[] ignore = loadIgnoreList();
		        for(i=0; i < ignore.length; i++){
		        	//get ignore list
		        	ignoredPackages.add(ignore[i]);
		        	Log.v("IGNOREList" , ignore[i]);
		        }
		    }
		    for (ActivityManager.RunningAppProcessInfo appInfo : appInfoList){
		    		
		    		processName = appInfo.processName;
		    		
		    		// Process names such as "com.example.app:remote" are cut to "com.example.app",
		    		// so secondary processes match their package.
		    		processName = processName.split(":")[0];
		    		//get the processName with the ":" suffix removed
		    		
		    		if(ignoredPackages.contains(processName)){
			    		continue;
			    	}
			    	if(processName.contains("com.google.android.inputmethod") || processName.contains("com.android.inputmethod")){
			    		continue; //ignore keyboard
			    	}
			    	if(processName.contains("launcher")){
			    		continue;
			    	}
		    		// Adding the name to the ignore list as it is queued ensures that a package
		    		// with several processes is restarted only once.
		    		ignoredPackages.add(processName);
		    		killedApps.add(processName);
		    }
		    
		    for (i = 0 ; i < killedApps.size() ; i++ ){
		    	String killPackageName = (String) killedApps.get(i);
		    	activityManager.restartPackage(killPackageName);
		    }
	}
	
	/**
	 * Splits the "ignorelist" preference on commas with no trimming, so "a, b" yields "a" and "
	 * b".
	 */
	public String[] loadIgnoreList(){
        String mIgnoreList = prefs.getString("ignorelist", "");
        String[] ignore = mIgnoreList.split(",");
        return ignore;
	}
	@Override
	public void onReceive(Context context, Intent intent) {		
		activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean hasNoti = prefs.getBoolean("Notification", false);
		
    	Log.v("Batteryimprove","BootBroadcastReceiver");

		if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
    		if(hasNoti)
    		{
    			Intent i2 = new Intent(context, MyService2.class);
    			i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			context.startService(i2);
    			if(hasNoti){
    				//check if the notification is on
    				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                  	// FLAG_NO_CLEAR keeps the user from clearing the notification, and id 0 means
                  	// a later post replaces it instead of adding another.
                  	Notification notification = new Notification();
                  	notification.icon = R.drawable.icon3;
                  	notification.flags = Notification.FLAG_NO_CLEAR; 

                  	Intent intent2 = new Intent(context, MainSettingsActivity.class);

                  	PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent2, 0);

                  	notification.setLatestEventInfo(context,context.getResources().getText(R.string.noti_title),
                  			context.getResources().getText(R.string.noti_content), pendingIntent);

                  	notificationManager.notify(0, notification);
    			}
    			//create a notification if allowed
    		}
    	}
		if (intent.getAction().equals("TASK_KILL_ACTION_BATTERY_DOCTOR"))
		{
			killTasks();
            // killedApps is rebuilt by each killTasks call, so the count covers only this run.
            Toast.makeText( context,"kill   " +killedApps.size()+"     apps" , Toast.LENGTH_LONG).show();
		}
    }
}
