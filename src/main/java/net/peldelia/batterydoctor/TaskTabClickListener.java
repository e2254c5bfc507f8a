/*
 * Switches the activity to the task page and records it as the current tab.
 */
package net.peldelia.batterydoctor;

import android.view.View;
import android.view.View.OnClickListener;

class TaskTabClickListener implements OnClickListener {
	private final MainSettingsActivity activity;

	TaskTabClickListener(MainSettingsActivity a) {
		this.activity = a;
	}

	public void onClick(View v) {
		// Leaving the charge tab puts the ad view back into its layout and schedules an ad
		// refresh.
		if (R.id.button_bar_bat_charge == this.activity.currentTab) {
			if (this.activity.adLayout != null) {
				this.activity.adLayout.addView(this.activity.adView,
						this.activity.adLayoutParams);
				this.activity.adLayout.invalidate();
				this.activity.scheduleAdRefresh();
			}
		}
		// currentTab still holds the previous tab here, because it is only updated on the last
		// line.
		this.activity.updateButtonBar(this.activity.currentTab);
		// Page 3 is the task page. Its button is highlighted and its list is built next.
		this.activity.switchPage(3);
		this.activity.taskButton.setBackgroundResource(R.drawable.button2);
		this.activity.initKillerList();
		this.activity.currentTab = R.id.button_bar_bat_task;
	}
}
