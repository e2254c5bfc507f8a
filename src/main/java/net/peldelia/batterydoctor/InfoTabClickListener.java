/*
 * Switches to the battery info page (page 0) and highlights its button.
 */
package net.peldelia.batterydoctor;

import android.view.View;

class InfoTabClickListener implements View.OnClickListener {
  final MainSettingsActivity activity;

  InfoTabClickListener(MainSettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.doNothingExtra();
    // The banner is re-added and its refresh scheduled only when leaving the charge tab, where
    // ChargeTabClickListener removed the ad views.
    if (activity.currentTab == R.id.button_bar_bat_charge && activity.adLayout != null) {
    	activity.adLayout.addView(activity.adView, activity.adLayoutParams);
      activity.adLayout.invalidate();
      
      activity.scheduleAdRefresh();
    }
    activity.updateButtonBar(activity.currentTab);
    activity.switchPage(0);
    activity.batInfoButton.setBackgroundResource(R.drawable.button2);
    activity.currentTab = R.id.button_bar_bat_info;
   
  }
}
