/*
 * Steps lastPercent from the cached value up to the target with no delay, sending one redraw
 * message per step.
 */
package net.peldelia.batterydoctor;


//move progress from cachedPercent to targetPercent
class ProgressFromCurrentThread extends Thread {
  final MainSettingsActivity activity;
  final int target;

  ProgressFromCurrentThread(MainSettingsActivity activity, int targetPercent) {
    this.activity = activity;
    target = targetPercent;
  }

  @Override
  public void run() {
    // The start value is read once, so setting cachedPercent to target inside the loop only leaves
    // it there for the next run. If the cached value is above the target, nothing is sent.
    for (int i = activity.cachedPercent; i <= target; i++) {
      activity.cachedPercent=target;
      activity.lastPercent = i;
      activity.chargeHandler.sendEmptyMessage(1);
    }
  }
}
