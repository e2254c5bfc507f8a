/*
 * Handles the confirm button of the full-charge dialog by silencing the alarm: it stops and clears
 * the activity's ringtone and cancels notification id 1, each step only if its object is present.
 */
package net.peldelia.batterydoctor;

import android.content.DialogInterface;

class CycleChargeDialogClickListener implements DialogInterface.OnClickListener {
  final CycleChargeDialogTask owner;

  CycleChargeDialogClickListener(CycleChargeDialogTask owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (owner.activity.ringtone != null) {
     	owner.activity.ringtone.stop();
     	owner.activity.ringtone = null;
    }
    if (owner.activity.notificationManager != null) {
      owner.activity.notificationManager.cancel(1);
    }
  }
}
