/*
 * Acts only while chargingStarted is false; it marks the full charge as handled, records history,
 * plays the ringtone and posts a notification before the dialog appears.
 */
package net.peldelia.batterydoctor;

import android.app.AlertDialog;
import android.util.Log;

//shows the full cycle charge dialog
class CycleChargeDialogTask implements Runnable {
  final MainSettingsActivity activity;

  CycleChargeDialogTask(MainSettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (!activity.chargingStarted) {
    	activity.resetChargingViews();
    	activity.fullChargeHandled = true;
    	activity.recordChargeHistory();
    	activity.playRingtone();
      try {
        activity.showChargeNotification();
        // Cancelable is switched off after show, so Back cannot close the dialog; only the confirm
        // button, whose listener stops the sound, dismisses it. Any failure here is logged under
        // the BD tag.
        new AlertDialog.Builder(activity)
            .setMessage(activity.getString(R.string.full_cycle_chage_dailog_content)+"\n"+activity.getString(R.string.tip_content1))
            .setPositiveButton(activity.getString(R.string.confirm),
                new CycleChargeDialogClickListener(this))
            .show().setCancelable(false);

      } catch (Exception e) {
        Log.e("BD", e.toString());
      }
    }
  }
}
