/*
 * Switches the screen to the charging page (page 1): clears any ad views, lets updateButtonBar
 * handle the tab being left, builds the charging views and highlights the charge button.
 */
package net.peldelia.batterydoctor;

import android.view.View;

class ChargeTabClickListener implements View.OnClickListener {
  final MainSettingsActivity activity;

  ChargeTabClickListener(MainSettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.doNothingExtra();
    if (activity.adLayout != null) {
    	activity.adLayout.removeAllViews();
    }
    activity.updateButtonBar(activity.currentTab);
    activity.switchPage(1);

    activity.initChargingViews();
    activity.chargeButton.setBackgroundResource(R.drawable.button2);
    // Assigned last so that updateButtonBar above still got the previous tab.
    activity.currentTab = R.id.button_bar_bat_charge;
  }
}
