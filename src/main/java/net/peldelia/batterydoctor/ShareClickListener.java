/*
 * Opens the activity's share flow with the share title and content text from resources.
 */
package net.peldelia.batterydoctor;

import android.view.View;
import android.view.View.OnClickListener;

class ShareClickListener implements OnClickListener {
	private final MainSettingsActivity activity;

	ShareClickListener(MainSettingsActivity a) {
		this.activity = a;
	}

	public void onClick(View v) {
		this.activity.shareText(this.activity.getString(R.string.share_title),
				this.activity.getString(R.string.share_content));
	}
}
