/*
 * Opens another package if it is installed. Otherwise it opens that package's store page.
 */
package net.peldelia.batterydoctor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

class SuperBoxLaunchListener implements OnClickListener {
	private final MainSettingsActivity activity;

	SuperBoxLaunchListener(MainSettingsActivity a) {
		this.activity = a;
	}

	public void onClick(View v) {
		if (this.activity.isPackageInstalled("net.peldelia.superboxss")) {
			// An explicit class name launches that app's screen directly. No
			// ActivityNotFoundException is caught on this path.
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setClassName("net.peldelia.superboxss",
					"net.peldelia.superboxss.SuperBox");
			this.activity.startActivity(intent);
		} else {
			Uri uri = Uri
					.parse("market://details?id=net.peldelia.superboxss");
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			try {
				// If no store app exists, the launch fails quietly and the click does nothing.
				this.activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
		}
	}
}
