/*
 * Opens a web page in the browser. It then stops the more-info button's animation, if one exists,
 * and restores that button's static background. Finally it stores 69 under init_value2 in prefs.
 */
package net.peldelia.batterydoctor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public class MoreAppsClickListener implements View.OnClickListener {
	final MainSettingsActivity activity;
	public MoreAppsClickListener(MainSettingsActivity main) {
		this.activity = main;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/blogger/appsinfor/bd/moreapps2.html")));
		if(activity.animation!=null)
		{
			activity.animation.stop();
			activity.moreInfoButton.setBackgroundResource(R.drawable.more_infor);
		}
		SharedPreferences.Editor editor = activity.prefs.edit();
		editor.putInt("init_value2", 69);
		// commit writes the preference synchronously and returns whether the write succeeded.
		editor.commit();
	}
}
